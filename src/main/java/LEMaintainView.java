/**
 * The Maintain section: back up, restore and upgrade the selected routers. One button
 * per child of its tree item, each with a line of description. A click fires LEViewEvent type 1
 * with the child's tag.
 */
public class LEMaintainView extends LEConfigsView
{
	/**
	 * Entry i of LABELS, TAGS and DESCRIPTIONS belongs to the same button. Keep the three arrays
	 * the same length and order.
	 */
	static final String LABELS[] = { "Back Up", "Restore", "Upgrade" };
	static final String TAGS[] = {
		LEControlTree.SAVE, LEControlTree.RESTORE, LEControlTree.UPGRADE };
	static final String DESCRIPTIONS[] = {
		"Save the configuration of the selected routers to a file.",
		"Replay a saved configuration file on the selected routers.",
		"Load a new software image onto the selected routers." };

	public LEMaintainView()
	{
		super(LABELS, TAGS, DESCRIPTIONS);
	}
}

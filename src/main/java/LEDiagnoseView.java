/**
 * The Diagnose section: the tools for finding problems on the selected routers. One
 * button per child of its tree item, each with a line of description. A click fires LEViewEvent type 1
 * with the child's tag.
 */
public class LEDiagnoseView extends LEConfigsView
{
	/**
	 * Entry i of LABELS, TAGS and DESCRIPTIONS belongs to the same button, so all three must have
	 * the same length.
	 */
	static final String LABELS[] = { "Debug" };
	static final String TAGS[] = { LEControlTree.DEBUG };
	static final String DESCRIPTIONS[] = {
		"Set debug options on the selected routers and show their debug output." };

	public LEDiagnoseView()
	{
		super(LABELS, TAGS, DESCRIPTIONS);
	}
}

/**
 * The Graph section: the graphs that can be opened for a selected router. One button per
 * child of its tree item, each with a line of description. A click fires LEViewEvent type 1
 * with the child's tag.
 */
public class LEGraphView extends LEConfigsView
{
	/**
	 * Entry i of LABELS, TAGS and DESCRIPTIONS belongs to the same button, so all three must keep
	 * the same length.
	 */
	static final String LABELS[] = { "Modems", "Sessions" };
	static final String TAGS[] = { LEControlTree.MODEM_GRAPH, LEControlTree.SESSION_GRAPH };
	static final String DESCRIPTIONS[] = {
		"Graph the modem counts of a selected router over time.",
		"Graph the session counts of a selected router over time." };

	public LEGraphView()
	{
		super(LABELS, TAGS, DESCRIPTIONS);
	}
}

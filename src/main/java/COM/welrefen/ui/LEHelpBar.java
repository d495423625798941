package COM.welrefen.ui;

/**
 * A text strip, beside the status bar, telling where help is found.
 */
public class LEHelpBar extends LEStatusBar
{
    /**
     * @param style  The strip's style, as for LEStatusBar.
     */
    public LEHelpBar(int style)
    {
	super(style, null);
	// The text is fixed and set once, here.
	setStatusText("For help on the current panel, choose Help > Help on Current Panel.");
    }
}

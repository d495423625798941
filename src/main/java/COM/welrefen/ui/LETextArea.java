package COM.welrefen.ui;

import java.awt.TextArea;

/**
 * A multi-line text area for logs that are appended to, from any thread.
 */
public class LETextArea extends TextArea
{
    public LETextArea()
    {
	// 8 rows and 40 columns, with both scrollbars always shown.
	super("", 8, 40, TextArea.SCROLLBARS_BOTH);
	setBackground(LEColor.getTextBackground());
    }

    /**
     * Append a text; null appends nothing.
     */
    public void append(String text)
    {
	if (text != null)
	    super.append(text);
    }
}

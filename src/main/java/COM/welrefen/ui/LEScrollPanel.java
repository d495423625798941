package COM.welrefen.ui;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.ScrollPane;

/**
 * A scrolling view of one component, with scrollbars shown as needed.
 */
public class LEScrollPanel extends ScrollPane
{
    /**
     * Wrap a component in a scroll pane.
     */
    public LEScrollPanel(Component c)
    {
	super(ScrollPane.SCROLLBARS_AS_NEEDED);
	add(c);
	Adjustable v = getVAdjustable();
	Adjustable h = getHAdjustable();
	v.setUnitIncrement(16);
	h.setUnitIncrement(16);
    }
}

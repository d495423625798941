package COM.welrefen.ui;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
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
	// Arrow steps scroll 16 pixels in either direction.
	v.setUnitIncrement(16);
	h.setUnitIncrement(16);
    }

    /**
     * Large enough to show the whole component, with room for a vertical scrollbar.
     */
    public Dimension getPreferredSize()
    {
	// Only component 0 is measured; the pane holds the one added in the constructor.
	Dimension d = getComponent(0).getPreferredSize();
	Insets in = getInsets();
	// No room is kept for a horizontal scrollbar.
	return new Dimension(d.width + in.left + in.right + getVScrollbarWidth(),
			     d.height + in.top + in.bottom);
    }
}

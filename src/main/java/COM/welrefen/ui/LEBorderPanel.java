package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A Panel with insets of its own and a border drawn in them: style 1 etched, style 2 raised,
 * anything else none.
 */
public class LEBorderPanel extends Panel
{
    static final int NONE = 0;
    static final int ETCHED = 1;
    static final int RAISED = 2;
    /** Used by the text strips (status and help bars); not a panel style of the callers. */
    static final int SUNKEN = 3;

    int m_style;
    Insets m_insets;

    /**
     * A panel without a border, 2 pixels of insets.
     */
    public LEBorderPanel()
    {
	this(NONE);
    }

    /**
     * A panel with a border of the given style in 2 pixels of insets.
     */
    public LEBorderPanel(int style)
    {
	m_style = style;
	// Insets are 2 pixels on every side until setInsets.
	m_insets = new Insets(2, 2, 2, 2);
    }

    /**
     * Set the space between the panel's edge and its contents; the border is drawn in it.
     */
    public void setInsets(int top, int left, int bottom, int right)
    {
	m_insets = new Insets(top, left, bottom, right);
	// Invalidated so the next layout uses the new insets.
	invalidate();
	repaint();
    }

    public Insets getInsets()
    {
	// Returns a copy, so changing the result does not change the panel.
	return (Insets) m_insets.clone();
    }

    public void paint(Graphics g)
    {
	Insets in = m_insets;
	int w = getSize().width;
	int h = getSize().height;
	// The border lies in the inset band, at most two pixels wide so the contents keep their room.
	int t = Math.min(2, Math.min(Math.min(in.top, in.left), Math.min(in.bottom, in.right)));
	DrawBorder(g, m_style, 0, 0, w, h, t, getBackground());
	super.paint(g);
    }

    /**
     * Draw a border of a style, 1 or 2 pixels thick, inside the rectangle x, y, w, h.
     */
    static void DrawBorder(Graphics g, int style, int x, int y, int w, int h, int thick, Color bg)
    {
	// Nothing is drawn with no thickness or a rectangle under 2 pixels.
	if (thick <= 0 || w < 2 || h < 2)
	    return;
	// With no background set, the program's background is used.
	if (bg == null)
	    bg = LEColor.getBackground();
	Color light = Color.white;
	Color dark = bg.darker();
	switch (style) {
	case ETCHED:
	    g.setColor(dark);
	    // drawRect covers w-1 by h-1 pixels, so this outline stops one pixel short of the right
	    // and bottom edges. The light strokes fill them.
	    g.drawRect(x, y, w - 2, h - 2);
	    g.setColor(light);
	    if (thick > 1)
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	    else {
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	    }
	    break;
	case RAISED:
	case SUNKEN:
	    for (int i = 0; i < thick; i++) {
		// RAISED is light on top and left and dark on bottom and right; SUNKEN is the reverse.
		g.setColor((style == RAISED) ? light : dark);
		g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
		g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
		g.setColor((style == RAISED) ? dark : light);
		g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
		g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
		// Inner rings get a deeper dark. With thick 2, ring 0 uses bg.darker() and ring 1 uses
		// bg.darker().darker().
		if (i == 0)
		    dark = dark.darker();
	    }
	    break;
	default:
	    break;
	}
    }
}

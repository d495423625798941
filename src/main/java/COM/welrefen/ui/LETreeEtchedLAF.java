package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The look of the selected path: every item on it framed by an etched line, the selected item
 * itself filled as well. The tree draws the path starting from the selection, so the first item
 * drawn with a new Graphics is the selected one.
 */
class LETreeEtchedLAF extends LETreeLAF
{
    static final Color SELECT_COLOR = new Color(0, 0, 128);

    /** The drawing pass of the last item drawn. */
    int m_lastPass = -1;

    LETreeEtchedLAF(LETreeGraphicsInfo info)
    {
	super(info);
    }

    /**
     * Two pixels of etched frame and two of space for the line that reaches the item.
     */
    int getBorder()
    {
	return 4;
    }

    Color getLineColor()
    {
	return Color.black;
    }

    void drawItem(LETreeItem item)
    {
	Graphics g = m_info.m_graphics;
	if (g == null)
	    return;
	// The first item drawn with a new Graphics is the selection, because the tree draws the path
	// from it.
	boolean selected = (m_lastPass != m_info.m_pass);
	m_lastPass = m_info.m_pass;

	LETreeGraphicsInfo in = m_info;
	int x = in.cellLeft(item);
	int y = in.rowTop(item.m_row);
	int w = cellWidth(g, item);
	int h = in.m_rowHeight;
	Color back = LEColor.getBackground();

	// The frame takes the two pixels left and right of the cell, and one of the row gap above
	// and below.
	g.setColor(back.darker());
	// The dark frame with a white one a pixel lower and to the right gives the etched look.
	g.drawRect(x - 2, y - 1, w + 2, h);
	g.setColor(Color.white);
	g.drawRect(x - 1, y, w + 2, h);

	Color text = LEColor.getForeground();
	// A disabled look wins over the selected one.
	if (!m_enabled)
	    text = DISABLED_COLOR;
	else if (selected) {
	    g.setColor(SELECT_COLOR);
	    // Filled inside the frame, leaving a pixel free at the top and at the bottom.
	    g.fillRect(x, y + 1, w, h - 2);
	    text = Color.white;
	}
	drawContents(g, item, text);
    }
}

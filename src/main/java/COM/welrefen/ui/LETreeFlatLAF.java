package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The plain look of the items that are not on the selected path.
 */
class LETreeFlatLAF extends LETreeLAF
{
    LETreeFlatLAF(LETreeGraphicsInfo info)
    {
	super(info);
    }

    int getBorder()
    {
	// Two pixels around each item, against four for the etched path.
	return 2;
    }

    Color getLineColor()
    {
	return LINE_COLOR;
    }

    void drawItem(LETreeItem item)
    {
	Graphics g = m_info.m_graphics;
	if (g == null)
	    return;
	drawContents(g, item, m_enabled ? LEColor.getForeground() : DISABLED_COLOR);
    }
}

package COM.welrefen.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * How an LETree draws its items and the lines between them, into the Graphics held by its
 * LETreeGraphicsInfo and at the positions that info defines.
 */
abstract class LETreeLAF
{
    static final Color LINE_COLOR = Color.gray;
    static final Color DISABLED_COLOR = Color.gray;

    LETreeGraphicsInfo m_info;
    boolean m_enabled = true;

    LETreeLAF(LETreeGraphicsInfo info)
    {
	m_info = info;
    }

    /**
     * The room this look needs on each side of an item's cell.
     */
    abstract int getBorder();

    /**
     * Draw an item in its row and column.
     */
    abstract void drawItem(LETreeItem item);

    /**
     * The colour of the connection lines.
     */
    abstract Color getLineColor();

    /**
     * A disabled tree is drawn grayed.
     */
    void setEnabled(boolean enabled)
    {
	m_enabled = enabled;
    }

    /**
     * Draw the line joining a child to the tree: down the parent's stem from row fromRow (the
     * parent's own row, or the previous sibling's) to the child's row, then across to the child.
     * Type 1 (a sibling follows) carries the stem on past the child; type 2 (the last child)
     * ends it there.
     */
    void drawConnection(int type, int fromRow, LETreeItem child)
    {
	Graphics g = m_info.m_graphics;
	// A root has no parent stem, so nothing is drawn for it.
	if (g == null || child.m_column == 0)
	    return;
	LETreeGraphicsInfo in = m_info;
	int x = in.stemX(child.m_column - 1);
	int top = in.rowTop(fromRow);
	// From the parent's own row the stem starts at that row's bottom edge, below its box; from a
	// sibling it starts at the sibling's middle, where that sibling's branch left the stem.
	if (child.m_parent != null && child.m_parent.m_row == fromRow)
	    top += in.m_rowHeight;
	else
	    top += in.m_rowHeight / 2;
	int childTop = in.rowTop(child.m_row);
	int mid = childTop + in.m_rowHeight / 2;
	// A stem that continues runs to the bottom of the child's row plus m_rowOffset, so it meets
	// the segment drawn for the next sibling.
	int bottom = (type == 1) ? childTop + in.m_rowHeight + in.m_rowOffset : mid;

	g.setColor(m_enabled ? getLineColor() : DISABLED_COLOR);
	g.drawLine(x, top, x, bottom);
	// The branch stops 3 pixels short of the child's cell.
	g.drawLine(x, mid, in.cellLeft(child) - 3, mid);
    }

    /**
     * Draw an item's image slot and label; the label in the given colour.
     */
    void drawContents(Graphics g, LETreeItem item, Color text)
    {
	LETreeGraphicsInfo in = m_info;
	int top = in.rowTop(item.m_row);
	int x = in.cellLeft(item) + in.m_cellInset;

	boolean parent = item.m_children != null && item.m_children.size() > 0;
	if (parent) {
	    // A box with a plus (collapsed) or minus (expanded), under the folder image if any.
	    int s = 8;
	    int bx = x + (in.m_maxImageWidth - s) / 2;
	    int by = top + (in.m_rowHeight - s) / 2;
	    g.setColor(Color.white);
	    g.fillRect(bx, by, s, s);
	    g.setColor(m_enabled ? getLineColor() : DISABLED_COLOR);
	    g.drawRect(bx, by, s, s);
	    g.setColor(m_enabled ? LEColor.getForeground() : DISABLED_COLOR);
	    g.drawLine(bx + 2, by + s / 2, bx + s - 2, by + s / 2);
	    // The vertical bar turns the minus into a plus, so only a collapsed item shows it.
	    if (item.m_collapsed)
		g.drawLine(bx + s / 2, by + 2, bx + s / 2, by + s - 2);

	    Image img = item.m_collapsed ? in.m_closedImage : in.m_openImage;
	    if (img != null) {
		int ih = img.getHeight(in.m_observer);
		// Math.max keeps an image taller than the row from starting above the row's top.
		g.drawImage(img, x, top + Math.max(0, (in.m_rowHeight - ih) / 2), in.m_observer);
	    }
	}

	if (item.m_label != null) {
	    FontMetrics fm = g.getFontMetrics();
	    int lx = x + in.m_maxImageWidth + in.m_imageBuffer;
	    // This centres the font's line height in the row and drops to the baseline. Example: row
	    // 20, height 14, ascent 11 gives top + 14.
	    int ly = top + (in.m_rowHeight - fm.getHeight()) / 2 + fm.getAscent();
	    g.setColor(text);
	    g.drawString(item.m_label, lx, ly);
	}
    }

    /**
     * The width of an item's cell, from its left edge to the end of the label's inset.
     */
    int cellWidth(Graphics g, LETreeItem item)
    {
	LETreeGraphicsInfo in = m_info;
	int label = (item.m_label != null) ? g.getFontMetrics().stringWidth(item.m_label) : 0;
	// The inset counts on both sides. Example: inset 2, image 16, buffer 4, label 50 gives 74.
	return 2 * in.m_cellInset + in.m_maxImageWidth + in.m_imageBuffer + label;
    }
}

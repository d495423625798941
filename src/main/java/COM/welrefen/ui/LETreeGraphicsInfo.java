package COM.welrefen.ui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * The geometry an LETree lays its items out with, shared by the tree (hit-testing) and its
 * look-and-feels (drawing), and the Graphics they currently draw into.
 * <p>
 * Row r spans y from m_maxBorder + r * (m_rowHeight + m_rowOffset), m_rowHeight high. An item of
 * column c spans x from c * m_colOffset: m_maxBorder, then its cell (m_cellInset, the image slot
 * of m_maxImageWidth, m_imageBuffer, the label, m_cellInset), then m_maxBorder.
 */
class LETreeGraphicsInfo
{
    int m_rowHeight = 16;
    int m_rowOffset = 2;
    int m_maxBorder = 0;
    int m_colOffset;
    int m_cellInset = 2;
    int m_maxImageWidth = 16;
    int m_maxImageHeight = 16;
    int m_imageBuffer = 4;

    Graphics m_graphics;
    ImageObserver m_observer;
    Image m_closedImage;
    Image m_openImage;

    /**
     * Counts the Graphics handed over, so a look-and-feel can tell a new drawing pass.
     */
    int m_pass;

    LETreeGraphicsInfo()
    {
	setColOffset();
    }

    /**
     * A child's image slot starts under its parent's label.
     */
    void setColOffset()
    {
	// With the defaults, 2 + 16 + 4 = 22 pixels per column.
	m_colOffset = m_cellInset + m_maxImageWidth + m_imageBuffer;
    }

    void setImageObserver(ImageObserver o)
    {
	m_observer = o;
    }

    void setMaxBorder(int border)
    {
	m_maxBorder = border;
    }

    /**
     * Set the Graphics to draw into (null when there is none); a Graphics also fixes the row
     * height from its font.
     */
    void setGraphics(Graphics g)
    {
	m_graphics = g;
	if (g != null) {
	    // Only a non-null Graphics starts a new pass.
	    m_pass++;
	    FontMetrics fm = g.getFontMetrics();
	    // Two pixels over the taller of image and text: 16-pixel images and a 13-pixel font give
	    // 18.
	    m_rowHeight = Math.max(m_maxImageHeight, fm.getHeight()) + 2;
	}
    }

    /**
     * The images shown for items with children, collapsed and expanded.
     */
    void setDefaultImages(Image closedFolder, Image openFolder)
    {
	m_closedImage = closedFolder;
	m_openImage = openFolder;
	Image[] imgs = { closedFolder, openFolder };
	for (int i = 0; i < imgs.length; i++) {
	    if (imgs[i] == null)
		continue;
	    // Images only widen the slot, never below 16; a size still unknown (-1) is ignored by max.
	    m_maxImageWidth = Math.max(m_maxImageWidth, imgs[i].getWidth(m_observer));
	    m_maxImageHeight = Math.max(m_maxImageHeight, imgs[i].getHeight(m_observer));
	}
	// Must follow any change of the image width, or children would not line up under it.
	setColOffset();
    }

    /**
     * The top of a row.
     */
    int rowTop(int row)
    {
	// With the defaults, row 3 starts 3 * (18 + 2) = 60 below the border.
	return m_maxBorder + row * (m_rowHeight + m_rowOffset);
    }

    /**
     * The left edge of an item's cell.
     */
    int cellLeft(LETreeItem item)
    {
	return item.m_column * m_colOffset + m_maxBorder;
    }

    /**
     * The x of the line that joins an item to its children: the middle of its image slot.
     */
    int stemX(int column)
    {
	// With the defaults, column 1 gives 22 + 2 + 8 = 32 past the border.
	return column * m_colOffset + m_maxBorder + m_cellInset + m_maxImageWidth / 2;
    }
}

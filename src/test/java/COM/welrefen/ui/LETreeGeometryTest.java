package COM.welrefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LETreeGeometryTest
{
    LETree m_tree;
    List m_events = new ArrayList();

    /** Image x of the left of an item's cell in a column, y of a row's middle (LETree's rules). */
    int x(int col)
    {
	LETreeGraphicsInfo in = m_tree.m_info;
	// Columns are m_colOffset apart, after the border.
	return col * in.m_colOffset + in.m_maxBorder;
    }

    int y(int row)
    {
	LETreeGraphicsInfo in = m_tree.m_info;
	// Rows are m_rowHeight + m_rowOffset apart after the border; aiming at the middle keeps the
	// press off the row edges.
	return in.m_maxBorder + row * (in.m_rowHeight + in.m_rowOffset) + in.m_rowHeight / 2;
    }

    /** x two pixels into the label of an item in a column. */
    int label(int col)
    {
	LETreeGraphicsInfo in = m_tree.m_info;
	// The label starts past the cell inset, the widest image and the image gap.
	return x(col) + in.m_cellInset + in.m_maxImageWidth + in.m_imageBuffer + 2;
    }

    void press(int x, int row, int clicks)
    {
	m_tree.dispatchEvent(new MouseEvent(m_tree, MouseEvent.MOUSE_PRESSED, 0, 0, x, y(row),
					    clicks, false));
	// Repaints after every press so that m_offScreen shows the new selection for fill().
	redraw();
    }

    void redraw()
    {
	Graphics g = m_tree.getGraphics();
	m_tree.update(g);
	g.dispose();
    }

    /** The colours drawn at the left of an item's cell, at the top and bottom of its fill. */
    String fill(LETreeItem item)
    {
	BufferedImage bi = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
	// m_offScreen is copied into a BufferedImage because only that gives getRGB.
	bi.getGraphics().drawImage(m_tree.m_offScreen, 0, 0, null);
	int h = m_tree.m_info.m_rowHeight, top = y(item.m_row) - h / 2;
	int x = x(item.m_column);
	// One pixel in from the top and the bottom, so a selected item gives the select colour twice.
	return Integer.toHexString(bi.getRGB(x, top + 1)) + Integer.toHexString(bi.getRGB(x, top + h - 2));
    }

    String take()
    {
	String s = m_events.toString();
	m_events.clear();
	return s;
    }

    @Test
    public void clicksHitTheDrawnRows() throws Exception
    {
	final Frame f = new Frame();
	try {
	    EventQueue.invokeAndWait(new Runnable() { public void run() {
		m_tree = new LETree();
		f.add(m_tree);
		f.setSize(300, 300);
		f.setVisible(true);
		// A press before the first paint finds nothing.
		m_tree.dispatchEvent(new MouseEvent(m_tree, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
	    }});
	    // check runs in a later event, so whatever showing the frame queued is handled first.
	    EventQueue.invokeAndWait(new Runnable() { public void run() { check(); }});
	}
	finally {
	    f.dispose();
	}
    }

    void check()
    {
	LETreeItem r1 = new LETreeItem("R1", "r1"), c1 = new LETreeItem("C1", "c1");
	LETreeItem g1 = new LETreeItem("G1", "g1"), c2 = new LETreeItem("C2", "c2");
	LETreeItem r2 = new LETreeItem("R2", "r2");
	r1.addChild(c1);
	c1.addChild(g1);
	r1.addChild(c2);
	// Collapsed before the tree is added, so G1 never gets a row of its own.
	c1.m_collapsed = true;
	m_tree.addTree(r1);
	m_tree.addTree(r2);
	m_tree.addListener(new LETreeListener() { public void onLETreeEvent(LETreeEvent e) {
	    // Each event is recorded as its id followed by the label, e.g. "1C2".
	    m_events.add(e.m_id + e.m_item.m_label);
	}});
	redraw();

	// G1 under the collapsed C1 takes no row: C2 is row 2, R2 row 3.
	press(label(1), 2, 1);
	assertEquals("[1C2]", take());
	String sel = fill(c2);
	String rgb = Integer.toHexString(LETreeEtchedLAF.SELECT_COLOR.getRGB());
	assertEquals(rgb + rgb, sel);
	assertNotEquals(sel, fill(c1));

	press(label(0), 3, 1);
	// Selecting R2 first deselects C2 (2), then selects R2 (1).
	assertEquals("[2C2, 1R2]", take());
	assertEquals(sel, fill(r2));
	assertNotEquals(sel, fill(c2));

	// Beyond the label's end, or left of the item's column: nothing.
	press(label(0) + 200, 3, 1);
	// C2 is in column 1, so colOffset - 1 is just left of its cell.
	press(m_tree.m_info.m_colOffset - 1, 2, 1);
	assertEquals("[]", take());

	// A double-click expands C1, so G1 takes row 2 and R2 moves to row 4.
	press(label(1), 1, 2);
	// The double-click deselects R2, selects C1, then expands it (3).
	assertEquals("[2R2, 1C1, 3C1]", take());
	press(label(2), 2, 1);
	assertEquals("[2C1, 1G1]", take());
	assertEquals(4, r2.m_row);
	assertEquals(sel, fill(g1));
    }
}

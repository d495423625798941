package COM.welrefen.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class LESplitterPanelTest
{
    static void mouse(Component c, int id, int x, int y)
    {
	// Dispatched directly, so the panel's handlers run at once on this thread; click count 1, no
	// modifiers.
	c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
    }

    static void drag(Component c, int x0, int y0, int x1, int y1)
    {
	mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
	mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1);
	mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    @Test
    public void columnsAndRowsShareTheRestAndBarsDrag()
    {
	LESplitterPanel sp = new LESplitterPanel();
	Panel tree = new Panel(), grid = new Panel(), work = new Panel();
	sp.addColumn(150);
	sp.addComponent(tree, 0);
	// A column of size 0 takes what the fixed columns leave: with 600 wide, the tree takes 150, a
	// bar s, the second column 450 - s.
	sp.addColumn(0);
	// In the second column, the grid is fixed at 150 high and the work part, size 0, takes the
	// rest.
	sp.addComponent(grid, 150);
	sp.addComponent(work, 0);
	Frame f = new Frame();
	f.setLayout(null);
	f.add(sp);
	// validate lays out only components that have a peer; addNotify makes them without showing the
	// frame.
	f.addNotify();
	try {
	    sp.setBounds(0, 0, 600, 400);
	    sp.validate();
	    int s = LESplitterPanel.SPLIT;
	    assertEquals(new Rectangle(0, 0, 150, 400), tree.getBounds());
	    assertEquals(new Rectangle(150 + s, 0, 450 - s, 150), grid.getBounds());
	    assertEquals(new Rectangle(150 + s, 150 + s, 450 - s, 250 - s), work.getBounds());

	    // The column bar: the fixed tree column follows it, the rest column gives way.
	    drag(sp, 150 + s / 2, 300, 200 + s / 2, 310);
	    assertEquals(new Rectangle(0, 0, 200, 400), tree.getBounds());
	    assertEquals(new Rectangle(200 + s, 150 + s, 400 - s, 250 - s), work.getBounds());

	    // The bar under the fixed grid, dragged up; a press beside any bar moves nothing.
	    drag(sp, 300, 150 + s / 2, 290, 100 + s / 2);
	    drag(sp, 300, 300, 300, 50);
	    assertEquals(new Rectangle(200 + s, 0, 400 - s, 100), grid.getBounds());
	    assertEquals(new Rectangle(200 + s, 100 + s, 400 - s, 300 - s), work.getBounds());

	    // Dragged past the end, the far side keeps its minimum.
	    drag(sp, 200 + s / 2, 10, 900, 10);
	    // The tree stops at 600 - s - MIN so the column after the bar keeps MIN.
	    assertEquals(600 - s - LESplitterPanel.MIN, tree.getBounds().width);

	    // A grown panel gives its growth to the parts of size 0 only.
	    sp.setBounds(0, 0, 700, 500);
	    sp.validate();
	    int m = LESplitterPanel.MIN;
	    assertEquals(600 - s - m, tree.getBounds().width);
	    // After the panel grows to 700 by 500: the tree stays at 600 - s - m, so work starts at
	    // 600 - m and is 700 - (600 - m) = 100 + m wide and 500 - (100 + s) high.
	    assertEquals(new Rectangle(600 - m, 100 + s, 100 + m, 400 - s), work.getBounds());
	}
	finally {
	    // Releases the peers made by addNotify, even when an assertion fails.
	    f.dispose();
	}
    }
}

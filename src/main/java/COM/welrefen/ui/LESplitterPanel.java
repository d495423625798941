package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Columns side by side, each holding components stacked top to bottom. A column's width or a
 * component's height is fixed in pixels, or 0 to share what the fixed ones leave. The bars between
 * columns and between components can be dragged to resize them.
 */
public class LESplitterPanel extends Panel implements MouseListener, MouseMotionListener
{
    /** Width of the bars between the parts. */
    static final int SPLIT = 5;

    /** The smallest size a drag leaves to a part. */
    static final int MIN = 10;

    /**
     * A column or a component in a column: the size asked for (0 = share the rest), the offset
     * and size it was laid out at, and for a column its cells.
     */
    static class Part
    {
	/**
	 * Rewritten by a drag; 0 means sharing what fixed parts leave.
	 */
	int m_size;
	int m_pos;
	int m_len;
	Component m_comp;
	/**
	 * Filled only for columns; cells leave it empty.
	 */
	Vector m_cells = new Vector();

	Part(int size, Component comp)
	{
	    m_size = size;
	    m_comp = comp;
	}
    }

    Vector m_columns = new Vector();

    /** The parts on either side of the bar being dragged, and where the drag started. */
    Part m_dragA, m_dragB;
    /**
     * True for a bar between cells (moved in y), false for one between columns (moved in x).
     */
    boolean m_dragVertical;
    /**
     * Lengths at the press, so a drag resizes from where it began rather than adding up.
     */
    int m_dragStart, m_dragLenA, m_dragLenB;

    public LESplitterPanel()
    {
	super(null);
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * Start a new column to the right of the others.
     *
     * @param width  Its width in pixels, 0 to share the rest.
     */
    public void addColumn(int width)
    {
	// Negative widths become 0, that is, shared.
	m_columns.addElement(new Part(Math.max(0, width), null));
    }

    /**
     * Add a component below the others in the last column.
     *
     * @param height  Its height in pixels, 0 to share the rest.
     */
    public void addComponent(Component c, int height)
    {
	// A component added before any column starts a shared column.
	if (m_columns.size() == 0)
	    addColumn(0);
	Part col = (Part) m_columns.lastElement();
	col.m_cells.addElement(new Part(Math.max(0, height), c));
	add(c);
    }

    /**
     * Give the parts their offsets and lengths along a total length: fixed sizes first, the rest
     * shared by the parts of size 0, bars between them.
     */
    static void Place(Vector parts, int total)
    {
	int n = parts.size();
	int fixed = 0, shared = 0;
	for (int i = 0; i < n; i++) {
	    Part p = (Part) parts.elementAt(i);
	    fixed += p.m_size;
	    if (p.m_size == 0)
		shared++;
	}
	// A bar of SPLIT between neighbours; if fixed sizes overflow, sharers get 0. Total 211, sizes
	// 50, 0, 0: rest = 211 - 50 - 10 = 151, sharers get 75 and 76.
	int rest = Math.max(0, total - fixed - (n - 1) * SPLIT);
	int pos = 0;
	for (int i = 0; i < n; i++) {
	    Part p = (Part) parts.elementAt(i);
	    p.m_pos = pos;
	    if (p.m_size > 0)
		p.m_len = p.m_size;
	    else {
		// Each sharer takes its part of what is left, the last one all the remainder.
		p.m_len = rest / shared--;
		rest -= p.m_len;
	    }
	    // Fixed parts keep their size even past the total, so they may reach beyond the panel.
	    pos += p.m_len + SPLIT;
	}
    }

    public void doLayout()
    {
	Dimension d = getSize();
	// Columns share the width; each column's cells share the full height.
	Place(m_columns, d.width);
	for (int i = 0; i < m_columns.size(); i++) {
	    Part col = (Part) m_columns.elementAt(i);
	    Place(col.m_cells, d.height);
	    for (int j = 0; j < col.m_cells.size(); j++) {
		Part cell = (Part) col.m_cells.elementAt(j);
		// Every cell takes its column's full width.
		cell.m_comp.setBounds(col.m_pos, cell.m_pos, col.m_len, cell.m_len);
	    }
	}
    }

    public Dimension getPreferredSize()
    {
	int w = 0, h = 0;
	for (int i = 0; i < m_columns.size(); i++) {
	    Part col = (Part) m_columns.elementAt(i);
	    // A fixed column counts its own width; a shared one the widest preferred width of its
	    // cells.
	    int cw = col.m_size, ch = 0;
	    for (int j = 0; j < col.m_cells.size(); j++) {
		Part cell = (Part) col.m_cells.elementAt(j);
		Dimension p = cell.m_comp.getPreferredSize();
		if (col.m_size == 0)
		    cw = Math.max(cw, p.width);
		// A bar above every cell but the first.
		ch += ((cell.m_size > 0) ? cell.m_size : p.height) + ((j > 0) ? SPLIT : 0);
	    }
	    w += cw + ((i > 0) ? SPLIT : 0);
	    h = Math.max(h, ch);
	}
	return new Dimension(w, h);
    }

    /**
     * Draw a raised line along each bar.
     */
    public void paint(Graphics g)
    {
	Dimension d = getSize();
	for (int i = 0; i < m_columns.size(); i++) {
	    Part col = (Part) m_columns.elementAt(i);
	    // The bar lies in the SPLIT pixels left of the column.
	    if (i > 0)
		drawBar(g, col.m_pos - SPLIT, 0, SPLIT, d.height);
	    for (int j = 1; j < col.m_cells.size(); j++) {
		Part cell = (Part) col.m_cells.elementAt(j);
		drawBar(g, col.m_pos, cell.m_pos - SPLIT, col.m_len, SPLIT);
	    }
	}
	// Lets the container paint its lightweight children after the bars.
	super.paint(g);
    }

    void drawBar(Graphics g, int x, int y, int w, int h)
    {
	// Inset one pixel on each side within the bar's pixels.
	LEBorderPanel.DrawBorder(g, LEBorderPanel.RAISED, x + 1, y + 1, w - 2, h - 2, 1,
				 getBackground());
    }

    /**
     * Find the bar at a point and remember the parts on either side of it.
     */
    boolean findBar(int x, int y)
    {
	for (int i = 0; i < m_columns.size(); i++) {
	    Part col = (Part) m_columns.elementAt(i);
	    // Column bars are tested before this column's cells.
	    if (i > 0 && x >= col.m_pos - SPLIT && x < col.m_pos) {
		m_dragA = (Part) m_columns.elementAt(i - 1);
		m_dragB = col;
		m_dragVertical = false;
		return true;
	    }
	    // Only the column under x can hold the cell bar.
	    if (x < col.m_pos || x >= col.m_pos + col.m_len)
		continue;
	    for (int j = 1; j < col.m_cells.size(); j++) {
		Part cell = (Part) col.m_cells.elementAt(j);
		if (y >= cell.m_pos - SPLIT && y < cell.m_pos) {
		    m_dragA = (Part) col.m_cells.elementAt(j - 1);
		    m_dragB = cell;
		    m_dragVertical = true;
		    return true;
		}
	    }
	}
	return false;
    }

    public void mousePressed(MouseEvent e)
    {
	// A press off every bar leaves no drag, so mouseDragged ignores the motion.
	m_dragA = m_dragB = null;
	if (!findBar(e.getX(), e.getY()))
	    return;
	m_dragStart = m_dragVertical ? e.getY() : e.getX();
	m_dragLenA = m_dragA.m_len;
	m_dragLenB = m_dragB.m_len;
    }

    /**
     * Move the bar: the parts on its two sides share their combined length anew. Each of them that
     * has a fixed size takes its new length as that size; when neither has, the first becomes
     * fixed.
     */
    public void mouseDragged(MouseEvent e)
    {
	if (m_dragA == null)
	    return;
	int both = m_dragLenA + m_dragLenB;
	// Parts too short together to leave each MIN are not resized.
	if (both < 2 * MIN)
	    return;
	int delta = (m_dragVertical ? e.getY() : e.getX()) - m_dragStart;
	// Each side keeps at least MIN: lengths 100 and 60 dragged by +80 give a = min(150, 180) = 150
	// and b = 10.
	int a = Math.max(MIN, Math.min(both - MIN, m_dragLenA + delta));
	// A shared A next to a fixed B stays shared and takes what B leaves.
	if (m_dragA.m_size > 0 || m_dragB.m_size == 0)
	    m_dragA.m_size = a;
	if (m_dragB.m_size > 0)
	    m_dragB.m_size = both - a;
	invalidate();
	// Lays out at once with the new sizes, so the bar follows the mouse.
	validate();
	repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
	m_dragA = m_dragB = null;
    }

    public void mouseMoved(MouseEvent e)
    {
	int cursor = Cursor.DEFAULT_CURSOR;
	if (findBar(e.getX(), e.getY()))
	    cursor = m_dragVertical ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR;
	// Clears what findBar remembered, so hovering leaves no drag behind.
	m_dragA = m_dragB = null;
	setCursor(Cursor.getPredefinedCursor(cursor));
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}

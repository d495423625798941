package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Lays out a two-dimensional array of components (null cells stay empty) in aligned rows and
 * columns: each column as wide as its widest cell, each row as high as its highest cell.
 */
public class LECompGrid extends Panel
{
    Component[][] m_cells;
    int m_gap;
    boolean m_fill;

    /**
     * A grid whose components keep their preferred widths.
     *
     * @param cells  The components by row and column; null for an empty cell.
     * @param gap    The space between rows and between columns, in pixels.
     */
    public LECompGrid(Component[][] cells, int gap)
    {
	this(cells, gap, false);
    }

    /**
     * @param cells  The components by row and column; null for an empty cell.
     * @param gap    The space between rows and between columns, in pixels.
     * @param fill   Stretch each component to the width of its column.
     */
    public LECompGrid(Component[][] cells, int gap, boolean fill)
    {
	// No layout manager: doLayout places the cells itself.
	super(null);
	m_cells = cells;
	m_gap = gap;
	m_fill = fill;
	// Every non-null cell becomes a child of the panel.
	for (int r = 0; r < cells.length; r++)
	    for (int c = 0; c < cells[r].length; c++)
		if (cells[r][c] != null)
		    add(cells[r][c]);
    }

    /**
     * The component at a cell, null for an empty cell.
     */
    public Component getComponent(int row, int col)
    {
	return m_cells[row][col];
    }

    public int getRows()
    {
	return m_cells.length;
    }

    public int getColumns()
    {
	// The column count comes from row 0, so every row is expected to have that many cells.
	return (m_cells.length > 0) ? m_cells[0].length : 0;
    }

    /**
     * The column widths followed by the row heights, from the preferred sizes.
     */
    int[] measure()
    {
	int rows = getRows();
	int cols = getColumns();
	// One array: m[0] to m[cols-1] are widths, and m[cols] onward are heights.
	int[] m = new int[cols + rows];
	for (int r = 0; r < rows; r++) {
	    for (int c = 0; c < cols; c++) {
		Component comp = m_cells[r][c];
		if (comp == null)
		    continue;
		Dimension d = comp.getPreferredSize();
		// Empty cells add nothing, so a column of nulls has width 0 but still gets its gaps.
		m[c] = Math.max(m[c], d.width);
		m[cols + r] = Math.max(m[cols + r], d.height);
	    }
	}
	return m;
    }

    public Dimension getPreferredSize()
    {
	int[] m = measure();
	int cols = getColumns();
	Insets in = getInsets();
	int w = in.left + in.right, h = in.top + in.bottom;
	for (int i = 0; i < m.length; i++) {
	    // Gaps go only between cells. For example, widths 40 and 60 with gap 5 and no insets give
	    // a width of 105.
	    if (i < cols)
		w += m[i] + ((i > 0) ? m_gap : 0);
	    else
		h += m[i] + ((i > cols) ? m_gap : 0);
	}
	return new Dimension(w, h);
    }

    public Dimension getMinimumSize()
    {
	// The grid never shrinks below its preferred size.
	return getPreferredSize();
    }

    public void doLayout()
    {
	int[] m = measure();
	int cols = getColumns();
	Insets in = getInsets();
	int y = in.top;
	for (int r = 0; r < getRows(); r++) {
	    int x = in.left;
	    int h = m[cols + r];
	    for (int c = 0; c < cols; c++) {
		Component comp = m_cells[r][c];
		if (comp != null) {
		    Dimension d = comp.getPreferredSize();
		    // Without fill, a component keeps its preferred width and sits at the left of its
		    // column.
		    int w = m_fill ? m[c] : d.width;
		    // Vertically centred in the row.
		    comp.setBounds(x, y + (h - d.height) / 2, w, d.height);
		}
		// Advances by the column width, not the component's width, so columns stay aligned.
		x += m[c] + m_gap;
	    }
	    y += h + m_gap;
	}
    }
}

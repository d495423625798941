package COM.welrefen.ui;

import COM.welrefen.util.LECompare;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

/**
 * A multi-column list that paints itself: a row of column titles over rows of cells. Cells hold
 * any objects and show their toString (null shows empty); each row may also carry an object of
 * its own, which stays with the row through sorts and deletes.
 * <p>
 * A click on the title of a sortable column sorts by that column (a second click reverses the
 * order) and fires LEMLEvent.SORTED. A click selects one row, a ctrl-click toggles a row and a
 * shift-click selects the range from the last clicked row; each change fires LEMLEvent.SELECTION.
 * A double-click on a cell fires LEMLEvent.DOUBLE_CLICK with its row and column.
 * <p>
 * Rows and cells may be changed from any thread. The data is guarded by a private lock that is
 * never held while listeners run or while a layout is asked for, so callers may hold locks of
 * their own (the layout itself runs later on the event thread).
 */
public class LEMultiList extends Canvas
{
    /**
     * Space left on each side of the text of a cell.
     */
    static final int CELL_INSET = 4;

    /**
     * Space kept at the right of a sortable title for the sort mark.
     */
    static final int SORT_MARK = 12;

    /**
     * Narrowest column.
     */
    static final int MIN_WIDTH = 16;

    /**
     * Font used while none has been set or inherited.
     */
    static final Font s_defaultFont = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Colour of the lines between columns.
     */
    static final Color s_gridColor = new Color(224, 224, 224);

    /**
     * Colours of the rows: fixed, because some desktops report a gray window and a black
     * highlight as system colours.
     */
    static final Color s_background = Color.white;
    static final Color s_selectBackground = new Color(0, 0, 128);

    /**
     * One row: its cells, its object and whether it is selected.
     */
    static class Row
    {
        /**
         * Holds m_nCols entries at creation. initialize drops every row, so all rows always match
         * the current column count.
         */
        Object m_cells[];
        Object m_object;
        boolean m_selected;

        Row(int nCols) {
            m_cells = new Object[nCols];
        }
    }

    /**
     * Guards every field below.
     */
    final Object m_lock = new Object();

    /**
     * The rows, in display order.
     */
    Vector m_rows = new Vector();

    /**
     * The LEMLListeners.
     */
    Vector m_listeners = new Vector();

    /**
     * Number of columns.
     */
    int m_nCols;

    /**
     * Titles per table; the list shows those of table 0.
     */
    Object m_titles[][] = new Object[0][0];

    /**
     * Like m_sortable and m_sortObjects, this has one entry per column, and all three are replaced
     * together in initialize.
     */
    int m_just[] = new int[0];
    boolean m_sortable[] = new boolean[0];
    LECompare m_sortObjects[] = new LECompare[0];

    /**
     * Column widths, recomputed when m_widthsValid is false.
     */
    int m_widths[] = new int[0];
    /**
     * Cleared by any change to titles, sortable flags or cells; widths() refits the columns on its
     * next call.
     */
    boolean m_widthsValid;

    /**
     * The column last sorted by (-1 for none) and its direction.
     */
    int m_sortColumn = -1;
    /**
     * This only means something while m_sortColumn >= 0.
     */
    boolean m_ascending;

    /**
     * The row last clicked without shift; a shift-click selects from it.
     */
    Row m_anchor;

    /**
     * The content size last handed to the layout.
     */
    Dimension m_laidOut = new Dimension();

    /**
     * True while a relayout is queued.
     */
    boolean m_relayoutPending;

    /**
     * The image a paint draws into first; used on the event thread only.
     */
    Image m_offscreen;

    /**
     * Builds an empty list without columns; initialize sets them up.
     */
    public LEMultiList() {
        addMouseListener(new MouseHandler());
    }

    /**
     * Builds a list ready for setTitles.
     */
    public LEMultiList(int nTables, int nCommon, int nPerTable) {
        this();
        initialize(nTables, nCommon, nPerTable);
    }

    /**
     * Sets up nCommon + nPerTable columns, left justified, not sortable, with titles for nTables
     * tables. Any rows are dropped.
     *
     * @param nCommon Leading columns shared by every table.
     * @param nPerTable Columns of each table after those.
     */
    public void initialize(int nTables, int nCommon, int nPerTable) {
        boolean hadSelection;
        synchronized (m_lock) {
            m_nCols = nCommon + nPerTable;
            m_titles = new Object[nTables][m_nCols];
            m_just = new int[m_nCols];
            Arrays.fill(m_just, Label.LEFT);
            m_sortable = new boolean[m_nCols];
            m_sortObjects = new LECompare[m_nCols];
            m_sortColumn = -1;
            // Old rows have the old number of cells, so they must go. The result says whether the
            // listeners must hear that the selection emptied.
            hadSelection = dropRows();
        }
        // The event goes out after m_lock is released, as everywhere in this class.
        if (hadSelection)
            fireMLEvent(LEMLEvent.SELECTION, -1, -1);
        relayout();
    }

    /**
     * Sets the titles of a table; entries beyond the number of columns are ignored.
     */
    public void setTitles(int table, Object titles[]) {
        synchronized (m_lock) {
            // A table outside 0 to nTables - 1 throws. Only table 0 is ever drawn.
            Object row[] = m_titles[table];
            // Cleared first so that a shorter titles array leaves the trailing columns untitled
            // instead of keeping old titles.
            Arrays.fill(row, null);
            System.arraycopy(titles, 0, row, 0, Math.min(titles.length, row.length));
            m_widthsValid = false;
        }
        relayout();
    }

    public void setSortable(int col, boolean sortable) {
        synchronized (m_lock) {
            m_sortable[col] = sortable;
            // A sortable title reserves SORT_MARK extra width, so the widths change.
            m_widthsValid = false;
        }
        relayout();
    }

    /**
     * Sets the compare object used when sorting by a column; without one, numbers compare by
     * value and anything else by its text.
     */
    public void setSortObject(int col, LECompare cmp) {
        synchronized (m_lock) {
            // No relayout or resort: the compare object takes effect at the next sort by this
            // column.
            m_sortObjects[col] = cmp;
        }
    }

    /**
     * @param just Label.LEFT (the default), Label.CENTER or Label.RIGHT.
     */
    public void setCellJustification(int col, int just) {
        synchronized (m_lock) {
            m_just[col] = just;
        }
        // A repaint is enough, since justification does not change any width.
        repaint();
    }

    public void addListener(LEMLListener listener) {
        synchronized (m_lock) {
            // A listener registered twice still gets each event only once.
            if (!m_listeners.contains(listener))
                m_listeners.addElement(listener);
        }
    }

    public void deleteListener(LEMLListener listener) {
        synchronized (m_lock) {
            m_listeners.removeElement(listener);
        }
    }

    public int getNumRows() {
        synchronized (m_lock) {
            return m_rows.size();
        }
    }

    public int getNumColumns() {
        synchronized (m_lock) {
            return m_nCols;
        }
    }

    /**
     * @return The object stored in the cell, null when none.
     */
    public Object getCellItem(int row, int col) {
        synchronized (m_lock) {
            // A row or column out of range throws ArrayIndexOutOfBoundsException.
            return ((Row) m_rows.elementAt(row)).m_cells[col];
        }
    }

    public void setCellItem(int row, int col, Object value) {
        synchronized (m_lock) {
            ((Row) m_rows.elementAt(row)).m_cells[col] = value;
            // Only a repaint follows. draw sees that the content size differs from m_laidOut and
            // queues the relayout itself.
            m_widthsValid = false;
        }
        repaint();
    }

    /**
     * Appends a row. Entries beyond the number of columns are ignored; missing ones are null.
     */
    public void addRow(Object values[]) {
        synchronized (m_lock) {
            Row row = new Row(m_nCols);
            // A null array gives a row of empty cells, and a shorter one leaves the trailing cells
            // null.
            if (values != null)
                System.arraycopy(values, 0, row.m_cells, 0, Math.min(values.length, m_nCols));
            m_rows.addElement(row);
            m_widthsValid = false;
        }
        relayout();
    }

    /**
     * Removes a row; the rows after it move up by one.
     */
    public void deleteRow(int row) {
        boolean wasSelected;
        synchronized (m_lock) {
            Row r = (Row) m_rows.elementAt(row);
            m_rows.removeElementAt(row);
            // A removed anchor is forgotten, so the next shift-click acts as a plain click instead
            // of extending from a row that is gone.
            if (m_anchor == r)
                m_anchor = null;
            wasSelected = r.m_selected;
            m_widthsValid = false;
        }
        // An event is fired only when the deleted row was selected.
        if (wasSelected)
            fireMLEvent(LEMLEvent.SELECTION, -1, -1);
        relayout();
    }

    public void deleteAllRows() {
        boolean hadSelection;
        synchronized (m_lock) {
            hadSelection = dropRows();
        }
        if (hadSelection)
            fireMLEvent(LEMLEvent.SELECTION, -1, -1);
        relayout();
    }

    /**
     * @return The object of the row, null when none was set.
     */
    public Object getRowObject(int row) {
        synchronized (m_lock) {
            return ((Row) m_rows.elementAt(row)).m_object;
        }
    }

    /**
     * No repaint, because the row object is never drawn.
     */
    public void setRowObject(int row, Object obj) {
        synchronized (m_lock) {
            ((Row) m_rows.elementAt(row)).m_object = obj;
        }
    }

    /**
     * Fits the columns to their titles and contents and lays the list out again.
     */
    public void layoutGrid() {
        synchronized (m_lock) {
            m_widthsValid = false;
        }
        relayout();
    }

    /**
     * Drops the listeners, the rows and the selection, and the image used for painting.
     */
    public void cleanUp() {
        synchronized (m_lock) {
            // With the listeners removed first, dropping selected rows fires nothing, which is why
            // dropRows' result is ignored.
            m_listeners.removeAllElements();
            dropRows();
        }
        // The next paint creates a new image.
        Image image = m_offscreen;
        m_offscreen = null;
        if (image != null)
            image.flush();
        relayout();
    }

    /**
     * @return The number of selected rows.
     */
    public int getSelectSize() {
        return getSelectedRows().length;
    }

    /**
     * @return The indexes of the selected rows, ascending.
     */
    public int[] getSelectedRows() {
        synchronized (m_lock) {
            int n = 0;
            // Sized for the worst case, then cut down to the n entries found.
            int rows[] = new int[m_rows.size()];
            for (int i = 0; i < rows.length; i++) {
                if (((Row) m_rows.elementAt(i)).m_selected)
                    rows[n++] = i;
            }
            int selected[] = new int[n];
            System.arraycopy(rows, 0, selected, 0, n);
            return selected;
        }
    }

    /**
     * Selects a row, alone or in addition to the rows already selected.
     */
    public void selectRow(int row, boolean add) {
        boolean changed;
        synchronized (m_lock) {
            // With add the current selection is kept; otherwise a fresh all-false array clears
            // every other row.
            boolean next[] = add ? selection() : new boolean[m_rows.size()];
            next[row] = true;
            // As with a plain click, this row becomes the anchor for a later shift-click.
            m_anchor = (Row) m_rows.elementAt(row);
            changed = applySelection(next);
        }
        selectionChanged(changed);
    }

    public void clearSelection() {
        boolean changed;
        synchronized (m_lock) {
            changed = applySelection(new boolean[m_rows.size()]);
        }
        selectionChanged(changed);
    }

    /**
     * Delivers an event to a copy of the listener list. Call it without holding any lock the
     * listeners might take.
     */
    protected void fireMLEvent(int type, int row, int column) {
        Vector listeners;
        synchronized (m_lock) {
            // Listeners run on a copy and outside m_lock, so they may add or remove listeners, or
            // call back into the list.
            listeners = (Vector) m_listeners.clone();
        }
        LEMLEvent e = new LEMLEvent(this, type, row, column);
        for (int i = 0; i < listeners.size(); i++) {
            ((LEMLListener) listeners.elementAt(i)).onLEMLEvent(e);
        }
    }

    /**
     * A disabled list ignores clicks and draws grayed.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // draw grays the text of a disabled list, so the look changes.
        repaint();
    }

    /**
     * @return The size of the whole content: the title row, every row and every column.
     */
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(textFont());
        FontMetrics tfm = getFontMetrics(titleFont());
        synchronized (m_lock) {
            // Remembers the size handed to the layout, so draw can tell when the content has since
            // grown or shrunk.
            m_laidOut = contentSize(fm, tfm);
            return new Dimension(m_laidOut);
        }
    }

    /**
     * Paints without clearing first, so updates do not flicker.
     */
    public void update(Graphics g) {
        // The default update clears to the background first. draw fills the whole area itself, so
        // skipping the clear loses nothing and avoids flicker.
        paint(g);
    }

    /**
     * Draws the visible part of the list into an image, then the image onto the screen.
     */
    public void paint(Graphics g) {
        Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());
        Rectangle clip = g.getClipBounds();
        if (clip != null)
            area = area.intersection(clip);
        // Inside a scroll pane only the part within the viewport shows; each enclosing container
        // clips what it holds.
        int dx = 0, dy = 0;
        // Each parent's bounds are moved into this list's coordinates. Example: scrolled 300 down
        // in a viewport 200 high, the list sits at y -300, so only y 300 to 500 gets drawn.
        for (Component c = this; c.getParent() != null && !(c instanceof Window);
             c = c.getParent()) {
            dx += c.getX();
            dy += c.getY();
            Container parent = c.getParent();
            area = area.intersection(new Rectangle(-dx, -dy, parent.getWidth(),
                                                   parent.getHeight()));
        }
        // This happens when nothing of the list is visible, for example with a zero size.
        if (area.isEmpty())
            return;

        Image image = m_offscreen;
        // The image only grows and never shrinks, so it is reused for every area that fits.
        if (image == null || image.getWidth(null) < area.width
            || image.getHeight(null) < area.height) {
            if (image != null)
                image.flush();
            // At least 64 by 64, so a run of small repaint regions does not create an image each
            // time.
            image = createImage(Math.max(area.width, 64), Math.max(area.height, 64));
            m_offscreen = image;
        }
        // createImage returns null while the list is not displayable; then it draws straight onto
        // the screen.
        if (image == null) {
            draw(g, area);
            return;
        }
        Graphics og = image.getGraphics();
        // draw works in list coordinates. The area's top-left corner lands at the image's 0,0.
        og.translate(-area.x, -area.y);
        og.setClip(area.x, area.y, area.width, area.height);
        draw(og, area);
        og.dispose();
        // Only the area-sized top-left part of the image is copied, since the image may be larger.
        g.drawImage(image, area.x, area.y, area.x + area.width, area.y + area.height,
                    0, 0, area.width, area.height, null);
    }

    /**
     * Handles the presses on titles and rows.
     */
    class MouseHandler extends MouseAdapter
    {
        public void mousePressed(MouseEvent e) {
            if (!isEnabled())
                return;
            FontMetrics fm = getFontMetrics(textFont());
            FontMetrics tfm = getFontMetrics(titleFont());
            boolean ctrl = e.isControlDown();
            boolean shift = e.isShiftDown();
            boolean sorted = false;
            boolean changed = false;
            int row = -1;
            int col = -1;

            synchronized (m_lock) {
                int widths[] = widths(fm, tfm);
                // A press right of the last column leaves col at -1. That row is still selected,
                // but nothing is sorted and no double-click fires.
                for (int c = 0, x = 0; col < 0 && c < widths.length; x += widths[c++]) {
                    if (e.getX() >= x && e.getX() < x + widths[c])
                        col = c;
                }
                int titleH = titleHeight(tfm);
                // Presses on the title row only sort; they never touch the selection.
                if (e.getY() < titleH) {
                    if (col >= 0 && m_sortable[col]) {
                        sortRows(col);
                        sorted = true;
                    }
                }
                else {
                    // A press below the last row gives -1, and click then clears the selection
                    // unless ctrl is down.
                    row = (e.getY() - titleH) / rowHeight(fm);
                    if (row >= m_rows.size())
                        row = -1;
                    changed = click(row, ctrl, shift);
                }
            }

            if (sorted) {
                repaint();
                fireMLEvent(LEMLEvent.SORTED, -1, col);
            }
            selectionChanged(changed);
            // Only a plain double-click counts. Its first press has already selected the row, and
            // a triple click does not fire again.
            if (row >= 0 && col >= 0 && e.getClickCount() == 2 && !ctrl && !shift)
                fireMLEvent(LEMLEvent.DOUBLE_CLICK, row, col);
        }
    }

    /**
     * Applies a click on a row (-1 for below the last row) to the selection. Call with m_lock
     * held.
     *
     * @return True when the selection changed.
     */
    boolean click(int row, boolean ctrl, boolean shift) {
        boolean current[] = selection();
        // With ctrl the click starts from the current selection; otherwise every other row is
        // cleared.
        boolean next[] = ctrl ? current.clone() : new boolean[current.length];
        if (row >= 0) {
            // The anchor is a Row, not an index, so it follows its row through sorts and deletes.
            // indexOf gives -1 once it is gone.
            int anchor = m_anchor == null ? -1 : m_rows.indexOf(m_anchor);
            // The anchor stays put, so repeated shift-clicks all measure from it. Example: anchor
            // 2, then shift-click 5 selects 2 to 5, and shift-click 0 then selects 0 to 2. With
            // ctrl as well, the range is added to the selection.
            if (shift && anchor >= 0) {
                for (int i = Math.min(anchor, row); i <= Math.max(anchor, row); i++)
                    next[i] = true;
            }
            else {
                // A ctrl-click toggles its row, while a plain click always selects it.
                next[row] = ctrl ? !current[row] : true;
                m_anchor = (Row) m_rows.elementAt(row);
            }
        }
        else if (ctrl) {
            // A ctrl-click below the rows changes nothing, whereas a plain click there clears the
            // selection.
            return false;
        }
        return applySelection(next);
    }

    /**
     * @return The selected state of each row. Call with m_lock held.
     */
    boolean[] selection() {
        boolean sel[] = new boolean[m_rows.size()];
        for (int i = 0; i < sel.length; i++)
            sel[i] = ((Row) m_rows.elementAt(i)).m_selected;
        return sel;
    }

    /**
     * Sets the selected state of each row. Call with m_lock held.
     *
     * @return True when any row changed.
     */
    boolean applySelection(boolean next[]) {
        boolean changed = false;
        // next must have one entry per row; every caller builds it from m_rows.size() under the
        // same lock.
        for (int i = 0; i < next.length; i++) {
            Row r = (Row) m_rows.elementAt(i);
            if (r.m_selected != next[i]) {
                r.m_selected = next[i];
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Repaints and tells the listeners when the selection changed. Call without m_lock.
     */
    void selectionChanged(boolean changed) {
        if (changed) {
            repaint();
            fireMLEvent(LEMLEvent.SELECTION, -1, -1);
        }
    }

    /**
     * Removes every row. Call with m_lock held.
     *
     * @return True when a removed row was selected.
     */
    boolean dropRows() {
        boolean hadSelection = false;
        for (int i = 0; i < m_rows.size(); i++)
            hadSelection |= ((Row) m_rows.elementAt(i)).m_selected;
        m_rows.removeAllElements();
        m_anchor = null;
        m_widthsValid = false;
        return hadSelection;
    }

    /**
     * Sorts the rows by a column: ascending, or reversed when it is the column last sorted by.
     * Call with m_lock held.
     */
    void sortRows(int col) {
        // A second click on the same column sorts again in the other direction rather than just
        // reversing, so rows changed since the last sort are placed too.
        if (col == m_sortColumn) {
            m_ascending = !m_ascending;
        }
        else {
            m_sortColumn = col;
            m_ascending = true;
        }
        // The rows are sorted in an array and the Vector is then refilled in the new order.
        Object rows[] = new Object[m_rows.size()];
        m_rows.copyInto(rows);
        // With dir -1 every comparison is reversed, so empty cells sort first ascending and last
        // descending.
        mergeSort(rows, new Object[rows.length], 0, rows.length, col, m_sortObjects[col],
                  m_ascending ? 1 : -1);
        m_rows.removeAllElements();
        for (int i = 0; i < rows.length; i++)
            m_rows.addElement(rows[i]);
    }

    /**
     * A stable sort that keeps going whatever the compare object answers.
     */
    static void mergeSort(Object a[], Object tmp[], int lo, int hi, int col, LECompare cmp,
                          int dir) {
        if (hi - lo < 2)
            return;
        // The unsigned shift keeps the midpoint right even if lo + hi overflows int.
        int mid = (lo + hi) >>> 1;
        mergeSort(a, tmp, lo, mid, col, cmp, dir);
        mergeSort(a, tmp, mid, hi, col, cmp, dir);
        int i = lo, j = mid, k = lo;
        while (i < mid && j < hi) {
            // The right-hand row is taken only when it is strictly smaller, so equal cells keep
            // their order in both directions. Every step advances i or j, so an inconsistent
            // compare object gives an odd order but can never throw or loop.
            if (dir * compareCells(((Row) a[j]).m_cells[col], ((Row) a[i]).m_cells[col], cmp) < 0)
                tmp[k++] = a[j++];
            else
                tmp[k++] = a[i++];
        }
        while (i < mid)
            tmp[k++] = a[i++];
        while (j < hi)
            tmp[k++] = a[j++];
        System.arraycopy(tmp, lo, a, lo, hi - lo);
    }

    /**
     * Empty cells sort first; then the compare object decides, or else numbers compare by value
     * and anything else by its text.
     */
    static int compareCells(Object a, Object b, LECompare cmp) {
        // Example: null against "x" gives 0 - 1 = -1, "x" against null gives 1, and two nulls give
        // 0. The compare object is never handed a null.
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (cmp != null)
            return cmp.compare(a, b);
        // Numbers of any type compare by value: Integer 10 against Long 9 puts 9 first, while as
        // text "10" would come before "9".
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        // Text compares by char code, so it is case sensitive: "Z" sorts before "a".
        return text(a).compareTo(text(b));
    }

    static String text(Object o) {
        // A null toString result is drawn and sorted as the empty string.
        String s = o == null ? null : o.toString();
        return s == null ? "" : s;
    }

    Font textFont() {
        Font f = getFont();
        // getFont inherits from the parent and is null until the list is inside a container that
        // has a font.
        return f != null ? f : s_defaultFont;
    }

    Font titleFont() {
        return textFont().deriveFont(Font.BOLD);
    }

    static int rowHeight(FontMetrics fm) {
        // The extra 2 leaves one pixel above the text (the baseline is y + 1 + ascent) and one
        // below.
        return fm.getHeight() + 2;
    }

    static int titleHeight(FontMetrics tfm) {
        // The extra 6 leaves 3 pixels above and below the centred title text.
        return tfm.getHeight() + 6;
    }

    /**
     * @return The column widths, fitted to the titles and cells when they changed. Call with
     *  m_lock held.
     */
    int[] widths(FontMetrics fm, FontMetrics tfm) {
        // The length test also catches initialize having changed the column count.
        if (m_widthsValid && m_widths.length == m_nCols)
            return m_widths;
        int widths[] = new int[m_nCols];
        // Without any tables, every title reads as empty.
        Object titles[] = m_titles.length > 0 ? m_titles[0] : new Object[m_nCols];
        for (int c = 0; c < m_nCols; c++) {
            int w = tfm.stringWidth(text(titles[c])) + (m_sortable[c] ? SORT_MARK : 0);
            for (int r = 0; r < m_rows.size(); r++)
                w = Math.max(w, fm.stringWidth(text(((Row) m_rows.elementAt(r)).m_cells[c])));
            // Example: a widest text of 50 gives 58, and an empty column's 8 is raised to
            // MIN_WIDTH, 16.
            widths[c] = Math.max(MIN_WIDTH, w + 2 * CELL_INSET);
        }
        m_widths = widths;
        m_widthsValid = true;
        return widths;
    }

    /**
     * Call with m_lock held.
     */
    Dimension contentSize(FontMetrics fm, FontMetrics tfm) {
        int widths[] = widths(fm, tfm);
        int w = 0;
        for (int c = 0; c < widths.length; c++)
            w += widths[c];
        // Example: title metrics 15 high give 21, and 10 rows at 15 + 2 give 170, so the height is
        // 191.
        return new Dimension(w, titleHeight(tfm) + m_rows.size() * rowHeight(fm));
    }

    /**
     * Queues one layout of the enclosing container on the event thread, followed by a repaint.
     */
    void relayout() {
        synchronized (m_lock) {
            // Any number of calls before the event thread runs produce a single layout.
            if (m_relayoutPending)
                return;
            m_relayoutPending = true;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                FontMetrics fm = getFontMetrics(textFont());
                FontMetrics tfm = getFontMetrics(titleFont());
                synchronized (m_lock) {
                    // Cleared before the size is measured, so a change made after this point
                    // queues a fresh relayout.
                    m_relayoutPending = false;
                    m_laidOut = contentSize(fm, tfm);
                }
                // This lets an enclosing scroll pane take up the new preferred size.
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Draws the titles and the rows that meet the area.
     */
    void draw(Graphics g, Rectangle area) {
        Font font = textFont();
        Font tfont = titleFont();
        FontMetrics fm = getFontMetrics(font);
        FontMetrics tfm = getFontMetrics(tfont);
        boolean enabled = isEnabled();
        // At least the visible width, so the blank title and the selection highlight reach the
        // right edge when the view is wider than the columns.
        int width = Math.max(getWidth(), area.x + area.width);
        boolean resized;

        synchronized (m_lock) {
            int widths[] = widths(fm, tfm);
            int titleH = titleHeight(tfm);
            int rowH = rowHeight(fm);
            // If cells changed without a relayout, for example through setCellItem, the size
            // differs from m_laidOut and a relayout is queued after the lock is released.
            resized = !contentSize(fm, tfm).equals(m_laidOut);

            g.setColor(s_background);
            // Needed because update does not clear and the image is reused: every pixel of the
            // area must be painted again.
            g.fillRect(area.x, area.y, area.width, area.height);

            // The title row, and a blank title filling the width to its right.
            g.setFont(tfont);
            Object titles[] = m_titles.length > 0 ? m_titles[0] : new Object[m_nCols];
            int x = 0;
            for (int c = 0; c < m_nCols; c++) {
                drawTitle(g, tfm, text(titles[c]), c, x, widths[c], titleH, enabled);
                x += widths[c];
            }
            if (x < width)
                drawTitle(g, tfm, "", -1, x, width - x, titleH, enabled);

            // The rows that meet the area.
            g.setFont(font);
            // Example: titleH 21, rowH 17 and an area from y 100, 50 high give rows 79 / 17 = 4 to
            // 129 / 17 = 7. An area from y 0 gives -21 / 17 = -1, which is raised to 0.
            int first = Math.max(0, (area.y - titleH) / rowH);
            // With no rows, last is -1 and no row is drawn.
            int last = Math.min(m_rows.size() - 1, (area.y + area.height - titleH) / rowH);
            for (int r = first; r <= last; r++) {
                Row row = (Row) m_rows.elementAt(r);
                int y = titleH + r * rowH;
                Color fg = enabled ? Color.black : Color.gray;
                if (row.m_selected) {
                    g.setColor(enabled ? s_selectBackground : Color.lightGray);
                    g.fillRect(0, y, width, rowH);
                    if (enabled)
                        fg = Color.white;
                }
                // One pixel below the row's top, which matches the extra 2 in rowHeight.
                int baseline = y + 1 + fm.getAscent();
                x = 0;
                for (int c = 0; c < m_nCols; c++) {
                    int w = widths[c];
                    String s = text(row.m_cells[c]);
                    g.setColor(fg);
                    g.drawString(s, textX(fm, s, m_just[c], x, w), baseline);
                    // Grid lines are skipped on selected rows so the highlight stays solid.
                    if (!row.m_selected) {
                        g.setColor(s_gridColor);
                        g.drawLine(x + w - 1, y, x + w - 1, y + rowH - 1);
                    }
                    x += w;
                }
            }
        }
        // Queued only after m_lock is released, since relayout takes it again.
        if (resized)
            relayout();
    }

    /**
     * Draws one title as a raised cell, with the sort mark when it is the column sorted by.
     *
     * @param col The column, or -1 for the blank title after the last.
     */
    void drawTitle(Graphics g, FontMetrics tfm, String title, int col, int x, int w, int h,
                   boolean enabled) {
        // The cell looks raised: light top and left edges, shadow on the bottom and right.
        g.setColor(SystemColor.control);
        g.fillRect(x, 0, w, h);
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(x, 0, x + w - 1, 0);
        g.drawLine(x, 0, x, h - 1);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(x, h - 1, x + w - 1, h - 1);
        g.drawLine(x + w - 1, 0, x + w - 1, h - 1);
        // The blank filler has no column, so m_sortable and m_just have no entry to read for it.
        if (col < 0)
            return;

        // A sortable title keeps SORT_MARK free even while unsorted, so the text does not move
        // when the mark appears.
        int textW = m_sortable[col] ? w - SORT_MARK : w;
        g.setColor(enabled ? SystemColor.controlText : Color.gray);
        // The title is centred vertically: with h 21 and a font 15 high, the text's top sits at 3.
        g.drawString(title, textX(tfm, title, m_just[col], x, textW),
                     (h - tfm.getHeight()) / 2 + tfm.getAscent());

        if (col == m_sortColumn) {
            // The mark is 8 wide and ends CELL_INSET from the right edge, 8 + 4 = 12, which fills
            // the SORT_MARK space.
            int mx = x + w - CELL_INSET - 8;
            int my = h / 2 - 2;
            // Ascending points up, with the apex at my; descending points down.
            if (m_ascending)
                g.fillPolygon(new int[] { mx, mx + 8, mx + 4 }, new int[] { my + 4, my + 4, my }, 3);
            else
                g.fillPolygon(new int[] { mx, mx + 8, mx + 4 }, new int[] { my, my, my + 4 }, 3);
        }
    }

    /**
     * @return Where text starts in a cell of the given justification.
     */
    static int textX(FontMetrics fm, String s, int just, int x, int w) {
        // Right-justified text ends CELL_INSET from the cell's right edge.
        if (just == Label.RIGHT)
            return x + w - CELL_INSET - fm.stringWidth(s);
        // Centred text ignores CELL_INSET and centres in the full cell width.
        if (just == Label.CENTER)
            return x + (w - fm.stringWidth(s)) / 2;
        return x + CELL_INSET;
    }
}

/*
 * Tests LEMultiList through simulated mouse presses and direct calls, recording every LEMLEvent
 * its listener fires. list builds three titled columns with a row object per row. press turns a
 * row and column into pixel coordinates using the list's own width, title-height and row-height
 * calculations. The tests cover title sorting, selection with modifier keys, events that fire only
 * on a change, row deletion, double clicks and cleanUp.
 */
package COM.welrefen.ui;

import static org.junit.Assert.*;

import COM.welrefen.util.LEAlphaNumericCompare;

import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

public class LEMultiListTest
{
    Vector events = new Vector();

    LEMultiList list(int rows) {
        LEMultiList l = new LEMultiList(1, 1, 2);
        l.setTitles(0, new String[] { "Host", "Line", "Count" });
        for (int i = 0; i < rows; i++) {
            l.addRow(new Object[] { "h", "line" + i, new Long(i) });
            l.setRowObject(i, "obj" + i);
        }
        l.addListener(new LEMLListener() {
            public void onLEMLEvent(LEMLEvent e) { events.addElement(e); }
        });
        return l;
    }

    static int rowHeight(LEMultiList l) {
        // Uses the same text-font metrics as the list, so press and the list agree on row
        // positions.
        return LEMultiList.rowHeight(l.getFontMetrics(l.textFont()));
    }

    /** Presses a cell (row -1: the title) near its top left corner. */
    void press(LEMultiList l, int row, int col, int mods, int count) {
        FontMetrics tfm = l.getFontMetrics(l.titleFont());
        int widths[] = l.widths(l.getFontMetrics(l.textFont()), tfm);
        // Starts 2 pixels in and adds the widths of the earlier columns: column 2 is pressed at 2
        // + widths[0] + widths[1].
        int x = 2;
        for (int c = 0; c < col; c++)
            x += widths[c];
        // Row -1 lands in the title at y = 2. Row 3 lands at titleHeight + 3 * rowHeight + 2, just
        // inside that row's top.
        int y = (row < 0) ? 2 : LEMultiList.titleHeight(tfm) + row * rowHeight(l) + 2;
        l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, mods, x, y, count, false,
                                       MouseEvent.BUTTON1));
    }

    LEMLEvent last() {
        return (LEMLEvent) events.lastElement();
    }

    @Test
    public void titleClickSortsWithRowObjectsAndSelectionAndReverses() {
        LEMultiList l = list(0);
        l.addRow(new Object[] { "h", "line10", new Long(100) });
        l.addRow(new Object[] { "h", "line9", new Integer(20) });
        l.addRow(new Object[] { "h", null, new Long(3) });
        for (int i = 0; i < 3; i++)
            l.setRowObject(i, "obj" + i);
        // The alphanumeric compare puts "line9" before "line10", which plain string order would
        // reverse.
        l.setSortObject(1, LEAlphaNumericCompare.GetCompareObject());
        l.selectRow(1, false);

        press(l, -1, 1, 0, 1);
        // The one event comes from selectRow; the press on the unsortable title added none.
        assertEquals("title of a column not sortable", 1, events.size());
        l.setSortable(1, true);
        l.setSortable(2, true);

        press(l, -1, 1, 0, 1);
        assertEquals(LEMLEvent.SORTED, last().getType());
        assertEquals(1, last().getColumn());
        // The null cell sorts first, and its row object obj2 moves with it.
        assertNull(l.getCellItem(0, 1));
        assertEquals("line9", l.getCellItem(1, 1));
        assertEquals("line10", l.getCellItem(2, 1));
        assertEquals("obj2", l.getRowObject(0));
        assertEquals("obj1", l.getRowObject(1));
        assertEquals("obj0", l.getRowObject(2));
        assertArrayEquals(new int[] { 1 }, l.getSelectedRows());

        // A second press on the same title reverses the order.
        press(l, -1, 1, 0, 1);
        assertEquals("line10", l.getCellItem(0, 1));
        assertEquals("obj0", l.getRowObject(0));
        assertArrayEquals(new int[] { 1 }, l.getSelectedRows());

        // Without a compare object numbers of mixed types compare by value.
        press(l, -1, 2, 0, 1);
        // Long 3, Integer 20 and Long 100 sort by value in spite of their mixed types.
        assertEquals(new Long(3), l.getCellItem(0, 2));
        assertEquals(new Integer(20), l.getCellItem(1, 2));
        assertEquals(new Long(100), l.getCellItem(2, 2));
        assertEquals(LEMLEvent.SORTED, last().getType());
        assertEquals(2, last().getColumn());
    }

    @Test
    public void clicksAndCallsChangeSelectionAndFireOnlyOnChange() {
        LEMultiList l = list(5);
        press(l, 1, 0, 0, 1);
        assertArrayEquals(new int[] { 1 }, l.getSelectedRows());
        assertEquals(1, events.size());
        assertEquals(LEMLEvent.SELECTION, last().getType());
        press(l, 1, 2, 0, 1);
        // A press in another column of the selected row changes nothing and fires nothing.
        assertEquals("no change, no event", 1, events.size());

        // Ctrl adds row 3. Shift on row 0 then gives rows 0 to 3, and Ctrl on row 3 removes it
        // again: three changes, four events in all.
        press(l, 3, 0, InputEvent.CTRL_DOWN_MASK, 1);
        assertArrayEquals(new int[] { 1, 3 }, l.getSelectedRows());
        press(l, 0, 0, InputEvent.SHIFT_DOWN_MASK, 1);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, l.getSelectedRows());
        press(l, 3, 0, InputEvent.CTRL_DOWN_MASK, 1);
        assertArrayEquals(new int[] { 0, 1, 2 }, l.getSelectedRows());
        assertEquals(4, events.size());

        // A press below the last row clears the selection and fires one event.
        l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, 0, 2,
                                       l.getPreferredSize().height + 2, 1, false,
                                       MouseEvent.BUTTON1));
        assertEquals(0, l.getSelectSize());
        assertEquals(5, events.size());

        l.selectRow(4, false);
        l.selectRow(2, true);
        assertArrayEquals(new int[] { 2, 4 }, l.getSelectedRows());
        l.clearSelection();
        l.clearSelection();
        // selectRow, the extending selectRow and the first clearSelection fire one event each (5
        // to 8). The second clearSelection finds nothing selected and fires none.
        assertEquals(8, events.size());

        // A disabled list ignores presses: no selection and no event.
        l.setEnabled(false);
        press(l, 2, 0, 0, 1);
        assertEquals(0, l.getSelectSize());
        assertEquals(8, events.size());
    }

    @Test
    public void deleteShiftsRowsAndDropsTheirSelection() {
        LEMultiList l = list(3);
        // The fourth cell has no column, and the short row below gets null cells and no row
        // object.
        l.addRow(new Object[] { "h", "long", new Long(7), "extra" });
        l.addRow(new Object[] { "short" });
        assertEquals(5, l.getNumRows());
        assertEquals(new Long(7), l.getCellItem(3, 2));
        assertNull(l.getCellItem(4, 1));
        assertNull(l.getRowObject(4));
        int height = l.getPreferredSize().height;

        l.selectRow(2, false);
        events.clear();
        // Deleting row 0 shifts the selected row 2 to index 1 without an event, and the preferred
        // height shrinks by one row.
        l.deleteRow(0);
        assertEquals(0, events.size());
        assertEquals("line1", l.getCellItem(0, 1));
        assertEquals("obj2", l.getRowObject(1));
        assertArrayEquals(new int[] { 1 }, l.getSelectedRows());
        assertEquals(height - rowHeight(l), l.getPreferredSize().height);

        // Deleting the selected row drops the selection and fires SELECTION.
        l.deleteRow(1);
        assertEquals(LEMLEvent.SELECTION, last().getType());
        assertEquals(0, l.getSelectSize());
        assertEquals("long", l.getCellItem(1, 1));

        l.deleteAllRows();
        assertEquals(0, l.getNumRows());
        // deleteAllRows with nothing selected adds no event.
        assertEquals(1, events.size());
    }

    @Test
    public void doubleClickReportsItsCell() {
        LEMultiList l = list(4);
        press(l, 2, 1, 0, 1);
        // The second press, with click count 2, fires DOUBLE_CLICK carrying its row and column,
        // after the selection event from the first press.
        press(l, 2, 1, 0, 2);
        assertEquals(LEMLEvent.DOUBLE_CLICK, last().getType());
        assertEquals(2, last().getRow());
        assertEquals(1, last().getColumn());
        assertEquals(2, events.size());

        l.setSortable(0, true);
        // A double click on a sortable title still sorts.
        press(l, -1, 0, 0, 2);
        assertEquals(LEMLEvent.SORTED, last().getType());
        l.cleanUp();
        assertEquals(0, l.getNumRows());
        l.addRow(new Object[] { "h" });
        press(l, 0, 0, 0, 1);
        // After cleanUp, presses on new rows fire nothing, so the count stays at 3.
        assertEquals("listeners dropped", 3, events.size());
    }
}

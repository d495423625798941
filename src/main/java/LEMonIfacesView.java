/*
 * Fills a monitor table with one row per board interface, showing packet, error, collision, reset
 * and queue counters. update routes messages by type: a full interface message creates the row the
 * first time its board-plus-name key appears and refreshes every counter after that, a delta
 * message refreshes only the packet counts of an existing row, and a status message goes to
 * updateStatus. Counter cells pass through the row's LEMonitorData via getCounter before display.
 * The layout built here (observer key, board, interface, then seven counters) is what createRow,
 * both updateRow methods and m_resetCols index into.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaIfacesMessage;
import COM.welrefen.backend.LEMonIfacesMessage;
import COM.welrefen.backend.LEStatusMessage;

import java.awt.Label;

public class LEMonIfacesView extends LEMonitorDetailPanel {
    /**
     * Shared by all instances and built on the first call to getMonitorEntities.
     */
    static int[] s_monitors = null;
    
    public LEMonIfacesView() {
        initialize(1, 3, 7);
        
        // Column 1 and every column from 2 up are right-justified, leaving only column 0 at the
        // default.
        setCellJustification(1, Label.RIGHT);
        int cols = getNumColumns();
        for (int x = 2; x < cols; x++)
            setCellJustification(x, Label.RIGHT);

        // Lists columns 3 through 9, x=0 giving 3 (In Packets) up to x=6 giving 9 (Queue): the
        // seven counter columns createRow fills with Long values.
        m_resetCols = new int[7];
        for (int x = 0; x < 7; x++)
            m_resetCols[x] = x+3;
    }
    
    /**
     * This is the callback whenever an observed value changes.
     *
     * @param key An opaque string.
     * @param value LEDeltaIfacesMessage, LEMonIfacesMessage or
     *  LEStatusMessage; anything else is ignored.
     */
    public synchronized void update(final LEAMFactory factory,
                                    final String key,
                                    final Object value) {
        if (value instanceof LEDeltaIfacesMessage) {
            LEDeltaIfacesMessage delta = (LEDeltaIfacesMessage) value;
            // Both branches build the row key the same way, so a delta and a full message for one
            // interface find the same row.
            String name = delta.getBoard() + delta.getName();
            Integer row = getRow(key, name);
            // A delta for a row not yet created is dropped; only full messages create rows.
            if (row != null)
                updateRow(row.intValue(), delta);
        }
        else if (value instanceof LEMonIfacesMessage) {
            LEMonIfacesMessage msg = (LEMonIfacesMessage)value;
            String name = msg.getBoard() + msg.getName();
            Integer row = getRow(key, name);
            if (row == null) //create new row, using observer
                createRow(key, name, msg);
            else
                updateRow(row.intValue(), msg);
        }
        else if (value instanceof LEStatusMessage)
            updateStatus(key, (LEStatusMessage) value);
    }
    
    /**
     * Writes nine titles from index cols on, in the order createRow fills the columns after the
     * observer key.
     */
    void createColumnTitles(int table, int cols, Object[] names) {
        names[cols++] = new String("Board");
        names[cols++] = new String("Interface");
        names[cols++] = new String("In Packets");
        names[cols++] = new String("Out Packets");
        names[cols++] = new String("In Errors");
        names[cols++] = new String("Out Errors");
        names[cols++] = new String("Collisions");
        names[cols++] = new String("Resets");
        names[cols++] = new String("Queue");
    }

    void createRow(String key, String name, LEMonIfacesMessage msg) {
        Object[] objs = new Object[getNumColumns()];
        int vals = 0;
        objs[vals++] = key;
        objs[vals++] = msg.getBoard();
        // The displayed interface comes from getInterfaceName, while the row key is built from
        // getName.
        objs[vals++] = msg.getInterfaceName();
        objs[vals++] = new Long(msg.getInPackets());
        objs[vals++] = new Long(msg.getOutPackets());
        objs[vals++] = new Long(msg.getInErrors());
        objs[vals++] = new Long(msg.getOutErrors());
        objs[vals++] = new Long(msg.getCollisions());
        objs[vals++] = new Long(msg.getResets());
        objs[vals++] = new Long(msg.getQueue());

        addRow(key, name, objs);
    }

    void updateRow(int row, LEMonIfacesMessage msg) {
        // Counter cells need the row's LEMonitorData, so without it nothing in the row changes.
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null)
            return;

        // Skips the three text columns so the first counter lands in column 3.
        int col = 0;
        col++; //observer
        col++; //board
        col++; //interface
        setCellItem(row, col, data.getCounter(col, msg.getInPackets()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getOutPackets()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getInErrors()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getOutErrors()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getCollisions()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getResets()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getQueue()));
    }

    void updateRow(int row, LEDeltaIfacesMessage msg) {
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null)
            return;

        int col = 0;
        col++; //observer
        col++; //board
        col++; //interface
        
        // Only fields flagged as changed are written; this method reads in packets (column 3) and
        // out packets (column 4), and the other counters change only with the next full message.
        if (msg.getInPacketsChanged())
            setCellItem(row, col, data.getCounter(col, msg.getInPackets()));

        col++;
        if (msg.getOutPacketsChanged()) {
            setCellItem(row, col, data.getCounter(col, msg.getOutPackets()));
        }
    }
    
    /**
     * Built once and shared by every instance.
     */
    int[] getMonitorEntities() {
        if (s_monitors == null) {
            s_monitors = new int[1];
            s_monitors[0] = 1179648;
        }

        return s_monitors;
    }

    boolean isValidBoardType(String type) {
        // Every board type is accepted.
        return true;
    }

}

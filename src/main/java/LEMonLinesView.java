/*
 * Fills a monitor table with one row per board line, showing layer states, receive level and alarm
 * and error counters. update routes messages by type: a full line message creates the row the
 * first time its board-plus-name key appears and otherwise refreshes it, a delta message refreshes
 * only the fields it flags as changed on an existing row, and a status message goes to
 * updateStatus. Columns run observer key, board, line, two layer states, receive level, then six
 * counters, and every method here indexes by that layout. Counter values pass through the row's
 * LEMonitorData via getCounter, while the state and level columns are written directly.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaLinesMessage;
import COM.welrefen.backend.LEMonLinesMessage;
import COM.welrefen.backend.LEStatusMessage;

import java.awt.Label;

public class LEMonLinesView extends LEMonitorPanel {
    /**
     * Shared by all instances and built on the first call to getMonitorEntities.
     */
    static int[] s_monitors = null;

    public LEMonLinesView() {
        initialize(1, 3, 9);
        
        // Column 1 and columns 4 onward are right-justified; columns 0, 2 and 3 keep the default.
        setCellJustification(1, Label.RIGHT);
        int cols = getNumColumns();
        for (int x = 4; x < cols; x++)
            setCellJustification(x, Label.RIGHT);

        // Lists columns 6 through 11, x=0 giving 6 (Blue Alarm) up to x=5 giving 11 (CRC Error):
        // the six counter columns.
        m_resetCols = new int[6];
        for (int x = 0; x < 6; x++)
            m_resetCols[x] = x+6;
    }

    /**
     * This is the callback whenever an observed value changes.
     *
     * @param key An opaque string.
     * @param value LEDeltaLinesMessage, LEMonLinesMessage or
     *  LEStatusMessage; anything else is ignored.
     */
    public synchronized void update(final LEAMFactory factory,
                                    final String key,
                                    final Object value) {
        if (value instanceof LEDeltaLinesMessage) {
            LEDeltaLinesMessage delta = (LEDeltaLinesMessage) value;
            // Both branches build the row key the same way, so a delta and a full message for one
            // line find the same row.
            String name = delta.getBoard() + delta.getName();
            Integer row = getRow(key, name);
            // A delta for a row not yet created is dropped; only full messages create rows.
            if (row != null)
                updateRow(row.intValue(), delta);
        }
        else if (value instanceof LEMonLinesMessage) {
            LEMonLinesMessage msg = (LEMonLinesMessage) value;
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
     * Writes eleven titles from index cols on, in the order createRow fills the columns after the
     * observer key.
     */
    void createColumnTitles(int table, int cols, Object[] names) {
        names[cols++] = new String("Board");
        names[cols++] = new String("Line");
        names[cols++] = new String("Layer 1");
        names[cols++] = new String("Layer 2");
        names[cols++] = new String("Receive Level");
        names[cols++] = new String("Blue Alarm");
        names[cols++] = new String("Yellow Alarm");
        names[cols++] = new String("Carrier Loss");
        names[cols++] = new String("Sync Loss");
        names[cols++] = new String("Bipolar Error");
        names[cols++] = new String("CRC Error");
    }
    
    void createRow(String key, String name, LEMonLinesMessage msg) {
        Object[] objs = new Object[getNumColumns()];
        int vals = 0;
        objs[vals++] = key;
        objs[vals++] = msg.getBoard();
        objs[vals++] = msg.getName();
        // Columns 3 to 5 (the two layer states and receive level) are stored as returned; columns
        // 6 to 11 are wrapped as Long counters.
        objs[vals++] = msg.getStatus();
        objs[vals++] = msg.getStatus2();
        objs[vals++] = msg.getRecvLevel();
        objs[vals++] = new Long(msg.getBlueAlarm());
        objs[vals++] = new Long(msg.getYellowAlarm());
        objs[vals++] = new Long(msg.getCarrierLoss());
        objs[vals++] = new Long(msg.getSyncLoss());
        objs[vals++] = new Long(msg.getBIPolarError());
        objs[vals++] = new Long(msg.getCRCError());
        addRow(key, name, objs);
    }
    
    /**
     * Skips the three identity columns so status lands in column 3.
     */
    void updateRow(int row, LEMonLinesMessage msg) {
        int col = 0;
        col++; //observer
        col++; //board
        col++; //name

        // State and level columns are written before the LEMonitorData check, so they still change
        // when the row has no data object.
        setCellItem(row, col++, msg.getStatus());
        setCellItem(row, col++, msg.getStatus2());
        setCellItem(row, col++, msg.getRecvLevel());

        // Only the counter columns at 6 to 11 depend on the row's LEMonitorData.
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null)
            return;

        setCellItem(row, col, data.getCounter(col, msg.getBlueAlarm()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getYellowAlarm()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getCarrierLoss()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getSyncLoss()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getBIPolarError()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getCRCError()));
    }

    /**
     * Skips five columns so col reaches 5, the receive level.
     */
    void updateRow(int row, LEDeltaLinesMessage msg) {
        int col = 0;

        col++; //observer
        col++; //board
        col++; //name
        col++; //status
        col++; //status2

        // Receive level is written directly and before the data check, so it changes even when the
        // row has no LEMonitorData.
        if (msg.getRecvLevelChanged())
            setCellItem(row, col, msg.getRecvLevel());

        col++;
        // col is now 6, the first counter; each counter below is written only when the delta flags
        // it as changed.
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null) {
            return;
        }
        
        if (msg.getBlueAlarmChanged())
            setCellItem(row, col, data.getCounter(col, msg.getBlueAlarm()));

        col++;
        if (msg.getYellowAlarmChanged())
            setCellItem(row, col, data.getCounter(col, msg.getYellowAlarm()));

        col++;
        if (msg.getCarrierLossChanged())
            setCellItem(row, col, data.getCounter(col, msg.getCarrierLoss()));

        col++;
        if (msg.getSyncLossChanged())
            setCellItem(row, col, data.getCounter(col, msg.getSyncLoss()));

        col++;
        if (msg.getBIPolarErrorChanged())
            setCellItem(row, col, data.getCounter(col, msg.getBIPolarError()));

        col++;
        if (msg.getCRCErrorChanged())
            setCellItem(row, col, data.getCounter(col, msg.getCRCError()));
    }
    
    /**
     * Built once and shared by every instance.
     */
    int[] getMonitorEntities() {
        if (s_monitors == null) {
            s_monitors = new int[1];
            s_monitors[0] = 131072;
        }

        return s_monitors;
    }
}

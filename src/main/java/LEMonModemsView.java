/*
 * Fills a monitor table with one row per modem, restricted to boards whose type is exactly "Quad
 * T1", showing port, state, protocol, compression, rates and traffic, renegotiate, retrain and
 * call counters. update routes messages by type: a full modem message creates the row the first
 * time its board-plus-name key appears and otherwise refreshes it, a delta message refreshes state
 * and flagged fields of an existing row, and a status message goes to updateStatus. Columns run
 * observer key, board, modem, port, state, protocol, compression, two rates, then five counters.
 * Counter values pass through the row's LEMonitorData via getCounter, while text columns are
 * written directly.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaModemsMessage;
import COM.welrefen.backend.LEMonModemsMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEModem;

import java.awt.Label;

public class LEMonModemsView extends LEMonitorDetailPanel {
    /**
     * Shared by all instances and built on the first call to getMonitorEntities.
     */
    static int[] s_monitors = null;
    
    public LEMonModemsView() {
        initialize(1, 3, 11);

        // Column 1 and columns 8 onward are right-justified, so the TX rate and all counters align
        // right while the text columns keep the default.
        setCellJustification(1, Label.RIGHT);
        int cols = getNumColumns();
        for (int x = 8; x < cols; x++)
            setCellJustification(x, Label.RIGHT);

        // Lists columns 9 through 13, x=0 giving 9 (RD Count) up to x=4 giving 13 (Calls): the
        // five counter columns.
        m_resetCols = new int[5];
        for (int x = 0; x < 5; x++)
            m_resetCols[x] = x+9;
    }

    /**
     * This is the callback whenever an observed value changes.
     *
     * @param key An opaque string.
     * @param value LEDeltaModemsMessage, LEMonModemsMessage or
     *  LEStatusMessage; anything else is ignored.
     */
    public synchronized void update(final LEAMFactory factory,
                                    final String key,
                                    final Object value) {
        if (value instanceof LEDeltaModemsMessage) {
            LEDeltaModemsMessage delta = (LEDeltaModemsMessage) value;
            // Both branches build the row key the same way, so a delta and a full message for one
            // modem find the same row.
            String name = delta.getBoard() + delta.getName();
            Integer row = getRow(key, name);
            // A delta for a row not yet created is dropped; only full messages create rows.
            if (row != null)
                updateRow(row.intValue(), delta);
        }
        else if (value instanceof LEMonModemsMessage) {
            LEMonModemsMessage msg = (LEMonModemsMessage) value;
            String name = msg.getBoard() + msg.getName();
            Integer row = getRow(key, name);
            if (row == null) //create new row, using observer
                createRow(key, name, msg);
            else
                updateRow(row.intValue(), msg);
        }
        else if (value instanceof LEStatusMessage) {
            updateStatus(key, (LEStatusMessage) value);
        }
    }
    
    /**
     * Writes thirteen titles from index cols on, in the order createRow fills the columns after
     * the observer key.
     */
    void createColumnTitles(int table, int cols, Object[] names) {
        names[cols++] = new String("Board");
        names[cols++] = new String("Modem");
        names[cols++] = new String("Port");
        names[cols++] = new String("State");
        names[cols++] = new String("Protocol");
        names[cols++] = new String("Compression");
        names[cols++] = new String("RD Rate");
        names[cols++] = new String("TR Rate");
        names[cols++] = new String("RD Count");
        names[cols++] = new String("TR Count");
        names[cols++] = new String("Renegotiate");
        names[cols++] = new String("Retrain");
        names[cols++] = new String("Calls");
    }

    void createRow(String key, String name, LEMonModemsMessage msg) {
        // The array size 14 matches the key plus the thirteen titled columns filled below.
        Object[] objs = new Object[14];
        int vals = 0;
        objs[vals++] = key;
        objs[vals++] = msg.getBoard();
        objs[vals++] = msg.getName();
        objs[vals++] = msg.getPortName();
        // The raw state is converted by LEModem and then turned into its display string; both
        // update paths use the same conversion.
        objs[vals++] = LEModem.GetStateString(LEModem.ConvertState(msg.getState(), false, false));
        objs[vals++] = msg.getProtocol();
        objs[vals++] = msg.getCompression();
        objs[vals++] = msg.getRXRate();
        objs[vals++] = msg.getTXRate();
        objs[vals++] = new Long(msg.getRXCount());
        objs[vals++] = new Long(msg.getTXCount());
        objs[vals++] = new Long(msg.getRenegotiate());
        objs[vals++] = new Long(msg.getRetrain());
        objs[vals++] = new Long(msg.getCalls());

        addRow(key, name, objs);
    }

    /**
     * Skips the three identity columns so the port name lands in column 3.
     */
    void updateRow(int row, LEMonModemsMessage msg) {
        int col = 0;
        col++; //observer
        col++; //board
        col++; //modem

        // Columns 3 to 8 are written before the LEMonitorData check, so they still change when the
        // row has no data object.
        setCellItem(row, col++, msg.getPortName());
        setCellItem(row, col++, LEModem.GetStateString(LEModem.ConvertState(msg.getState(), false, false)));
        setCellItem(row, col++, msg.getProtocol());
        setCellItem(row, col++, msg.getCompression());
        setCellItem(row, col++, msg.getRXRate());
        setCellItem(row, col++, msg.getTXRate());

        // Only the counter columns at 9 to 13 depend on the row's LEMonitorData.
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null)
            return;

        setCellItem(row, col, data.getCounter(col, msg.getRXCount()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getTXCount()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getRenegotiate()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getRetrain()));
        col++;
        setCellItem(row, col, data.getCounter(col, msg.getCalls()));
    }

    /**
     * Skips the three identity columns so col reaches 3, the port name.
     */
    void updateRow(int row, LEDeltaModemsMessage msg) {
        int col = 0;
        col++; //observer
        col++; //board
        col++; //modem

        col++; //portname
        // State in column 4 is rewritten on every delta, with no changed flag checked.
        setCellItem(row, col++, LEModem.GetStateString(LEModem.ConvertState(msg.getState(), false, false)));
        col++; //protocol
        col++; //compression
        // Only the rate columns 7 and 8 are written from flags here; port, protocol and
        // compression are skipped.
        if (msg.getRXRateChanged())
            setCellItem(row, col, msg.getRXRate());
        col++;
        if (msg.getTXRateChanged())
            setCellItem(row, col, msg.getTXRate());

        // col is now 9; each counter below is written only when flagged as changed, and Calls at
        // column 13 changes only with full messages.
        col++;
        LEMonitorData data = (LEMonitorData) getRowObject(row);
        if (data == null)
            return;

        if (msg.getRXCountChanged())
            setCellItem(row, col, data.getCounter(col, msg.getRXCount()));

        col++;
        if (msg.getTXCountChanged())
            setCellItem(row, col, data.getCounter(col, msg.getTXCount()));

        col++;
        if (msg.getRenegotiateChanged())
            setCellItem(row, col, data.getCounter(col, msg.getRenegotiate()));

        col++;
        if (msg.getRetrainChanged())
            setCellItem(row, col, data.getCounter(col, msg.getRetrain()));
    }
    
    /**
     * Built once and shared by every instance.
     */
    int[] getMonitorEntities() {
        if (s_monitors == null) {
            s_monitors = new int[1];
            s_monitors[0] = 196608;
        }

        return s_monitors;
    }

    boolean isValidBoardType(String type) {
        // Only the exact, case-sensitive type string "Quad T1" is accepted; any other type returns
        // false.
        if (type.equals("Quad T1"))
            return true;

        return false;
    }
}

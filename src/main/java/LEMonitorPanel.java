/*
 * Shows live counters for a set of PortMasters in a sortable multi-column table, with buttons to
 * zero and restore chosen columns. setSelection compares the new PortMaster array with the
 * previous one and starts or stops monitoring for the differences. Starting registers this panel
 * with the status, monitor and delta factories for the host and asks the PortMaster's monitor
 * facility to start each entity. Subclasses supply the column titles, the entity lists and update,
 * which receives the data. m_rowKey maps host and entity key to a row index and is rebuilt after
 * each sort or row deletion.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEDeltaFactory;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEDebug;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

public abstract class LEMonitorPanel
    extends LEMultiList
    implements LEView, LEMLListener, LEAMObserver, ActionListener
{
    /**
     * Written into a cell when its column is reset.
     */
    public static final Long ZERO = new Long(0);
    /**
     * Title of column 0, which holds each row's hostname.
     */
    static final String PORTMASTER = new String("PortMaster");

    LEViewListener m_listener;
    LEScrollPanel  m_scroll;

    Hashtable      m_deltas;
    Hashtable      m_monitors;
    /**
     * Host to (entity key to row index) tables, which getRow reads to find where a key's values
     * are shown.
     */
    Hashtable      m_rowKey;
    /**
     * Last array passed to setSelection; it is null before the first call and after going.
     */
    LEPortMaster   m_pms[];

    public
    LEMonitorPanel()
    {
        m_deltas    = new Hashtable();
        m_monitors  = new Hashtable();
        m_rowKey    = new Hashtable();

        // Both buttons report to actionPerformed, which does nothing until a subclass sets
        // m_resetCols.
        m_buttons = new Panel();
        m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
        m_buttons.add(m_reset = new Button("Reset Counters"));
        m_reset.addActionListener(this);
        m_buttons.add(m_restore = new Button("Restore Counters"));
        m_buttons.add(m_resetTime = new Label(""));
        m_restore.addActionListener(this);
    }

    Panel m_buttons;
    Button m_reset;
    Button m_restore;
    Label m_resetTime;

    /**
     * Column indexes that the Reset and Restore buttons act on.
     */
    int m_resetCols[];

    public void
    initialize(int nTables, int nCommon, int nPerTable)
    {
        // Initializes parameters and layout, necessary for proper display
        super.initialize(nTables, nCommon, nPerTable);

        // Column 0 holds the PortMaster title and subclass titles start at 1; for example, nCommon
        // 2 and nPerTable 3 give five columns, and createColumnTitles fills indexes 1 to 4.
        int nCols = nCommon + nPerTable;

        for (int i = 0; i < nTables; i++) {
            Object columns[] = new Object[nCols];
            columns[0] = PORTMASTER;
            createColumnTitles(i, 1, columns);
            setTitles(i, columns);
        }

        // By default sortable
        //
        for (int i = 0; i < nCols; i++) {
            // Sortable flags are set by column index across the width of one table.
            setSortable(i, true);
        }

        // Column 1 sorts alphanumerically
        //
        setSortObject(1, LEAlphaNumericCompare.GetCompareObject());

        // Registers with the list itself so that sort events reach onLEMLEvent; super is named
        // because this class's own addListener takes a view listener instead.
        super.addListener(this);

        m_scroll = new LEScrollPanel(this);
    }

    synchronized public void
    setSelection(LEPortMaster pms[])
    {
        // Works in two passes that match by object identity: old [A, B] and new [B, C] stop A and
        // start C while B keeps running. On the first call every PortMaster is started.
        if (m_pms != null) {
           int i, j;
           boolean found;

           for (i = 0; i < m_pms.length; i++) {
              found = false;
              for (j = 0; !found && j < pms.length; j++) {
                 if (m_pms[i] == pms[j]) {
                    found = true;
                 }
              }

              if (!found) {
                 stopMonitoring(m_pms[i]);
              }
           }
        }

        for (int i = 0; i < pms.length; i++) {
            boolean found = false;
            if (m_pms != null) {
                for (int j = 0; !found && j < m_pms.length; j++) {
                    if (pms[i] == m_pms[j]) {
                        found = true;
                    }
                }
            }

            if (!found) {
                startMonitoring(pms[i]);
            }
        }

        m_pms = pms;
    }

    public void
    addListener(LEViewListener listener)
    {
        // Only one view listener is kept, so adding another replaces it.
        m_listener = listener;
    }

    public void
    deleteListener(LEViewListener listener)
    {
        if (m_listener == listener)
            m_listener = null;
    }

    public Component
    getMainPanel()
    {
        return m_scroll;
    }

    public Component
    getBottomPanel()
    {
        return m_buttons;
    }

    synchronized public void
    going()
    {
        if (m_pms == null)
            return;

        for (int i = 0; i < m_pms.length; i++) {
            stopMonitoring(m_pms[i]);
        }
        // While m_pms is null, onLEMLEvent ignores sort events.
        m_pms = null;
    }


    synchronized public void
    gone()
    {
        try {
            super.deleteListener(this);

            // The row and data tables are dropped here, so nothing that uses them, such as
            // saveRowKeys or addRow, may run after gone; failures during teardown are logged
            // instead of thrown.
            m_deltas    = null;
            m_monitors  = null;
            m_rowKey    = null;
            cleanUp();
        }
        catch (Exception ex) {
            LEDebug.getLog().logln(20, ex);
        }
    }

    synchronized public void
    onLEMLEvent(LEMLEvent evt)
    {
        if (m_pms == null)
            return;

        // Sorting moves rows, so every host/key to row mapping is rebuilt from the table.
        if (evt.getType() == LEMLEvent.SORTED) {
            saveRowKeys();
        }
    }

    void
    saveRowKeys()
    {
        // Cleared first so keys of deleted rows do not linger; column 0 gives the host, and each
        // row object, which must be an LEMonitorData, gives the entity key.
        m_rowKey.clear();
        int rows = getNumRows();
        for (int i = 0; i < rows; i++) {
            saveRowKey(
                (String)getCellItem(i, 0), 
                ((LEMonitorData) getRowObject(i)).getEntity(), i);
        }
    }

    public void
    actionPerformed(ActionEvent event)
    {
        if (m_resetCols == null)
            return;

        // Any source other than the Reset button is treated as Restore.
        if (event.getSource() == m_reset) {
            for (int i = 0; i < m_resetCols.length; i++) {
                resetColumn(m_resetCols[i]);
            }
            Date now = new Date();
            // Uses the default locale's long date and time format; the label is then laid out
            // again because its text width changes.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                           DateFormat.LONG);
            StringBuffer text = new StringBuffer("Last Reset: ");
            text.append(df.format(now));
            m_resetTime.setText(text.toString());
            m_buttons.invalidate();
            m_buttons.validate();
        }
        else {
            for (int i = 0; i < m_resetCols.length; i++) {
                restoreColumn(m_resetCols[i]);
            }
            m_resetTime.setText("");
            m_buttons.invalidate();
            m_buttons.validate();
        }
    }

    void
    updateStatus(String host, LEStatusMessage msg)
    {
        LEPortMaster pm = null;
        // Requires setSelection to have run, since m_pms is read without a null check; status for
        // hosts not being shown is ignored.
        for (int i = 0; pm == null && i < m_pms.length; i++) {
            if (host.equals(m_pms[i].getHostname())) {
                pm = m_pms[i];
            }
        }

        if (pm == null)
            return;


        switch (msg.getStatus()) {
            case LEStatusMessage.CONNECTED:
                startMonitoring(pm);
                break;

            case LEStatusMessage.DISCONNECTED:
            case LEStatusMessage.LOST:
                stopMonitoring(pm);
                // stopMonitoring removes the status observer, so it is added back to hear when the
                // host connects again and monitoring restarts.
                LEStatusFactory.GetFactory().addObserver(host, this);
                break;
        }
    }

    void
    saveRowKey(String host, String key, int row)
    {
        // The inner table is created on the first key for a host, and saving the same key again
        // overwrites its row.
        Hashtable row_ht = (Hashtable) m_rowKey.get(host);
        if (row_ht == null) {
            row_ht = new Hashtable();
            m_rowKey.put(host, row_ht);
        }
        row_ht.put(key, new Integer(row));
    }

    Integer
    getRow(String host, String key)
    {
        // Returns null when either the host or the key has no saved row.
        Integer row = null;
        Hashtable row_ht = (Hashtable) m_rowKey.get(host);
        if (row_ht != null) {
            row = (Integer) row_ht.get(key);
        }
        return row;
    }


    void
    addRow(String host, String key, Object values[])
    {
        // The row count before adding is the new row's index: with 3 rows, the new one is row 3.
        int rows = getNumRows();
        int nCols = getNumColumns();
        addRow(values);
        // Each row gets its own LEMonitorData sized to the column count, which keeps the values
        // remembered by a reset.
        setRowObject(rows, new LEMonitorData(key, nCols));
        saveRowKey(host, key, rows);
        layoutGrid();
    }

    //
    // Reset all rows of the specified column with the values
    // currently displayed by the display.
    //
    void
    resetColumn(int nColumn)
    {
        int nRows = getNumRows();
        Long reset;
        LEMonitorData data;

        for (int row = 0; row < nRows; row++) {
            data = (LEMonitorData) getRowObject(row);
            // Rows without data, or with an empty cell, are skipped; cells in reset columns must
            // hold Long values.
            if (data == null)
                continue;

            reset = (Long) getCellItem(row, nColumn);

            if (reset != null) {
                // The displayed count is remembered in the row's data before the cell is set to
                // ZERO.
                data.resetColumn(nColumn, reset);
                setCellItem(row, nColumn, ZERO);
            }
        }
    }

    //
    // Restore all rows of the specified column with the remembered values
    // and clear the remembered reset values
    //
    void
    restoreColumn(int nColumn)
    {
        int nRows = getNumRows();
        Long current;
        LEMonitorData data;
        
        for (int i = 0; i < nRows; i++) {
            data = (LEMonitorData) getRowObject(i);
            if (data == null)
                continue;
            current = (Long) getCellItem(i, nColumn);

            if (current != null) {
                // Adds the remembered value back: a column reset at 40 that now shows 7 is
                // restored to 47.
                Long restore = new Long(current.longValue() + data.getReset(nColumn));
                setCellItem(i, nColumn, restore);
                data.restoreColumn(nColumn);
           }
        }
    }

    int
    parseBoardID(String brd_str)
    {
        // Stays -1 for null, empty or non-numeric text; "3" gives 3, while "x" gives -1 and logs
        // the parse error.
        int brd = -1;

        if (brd_str != null && brd_str.length() > 0) { 
            try {
                brd = Integer.parseInt(brd_str);
            }
            catch (Exception ex) {
                LEDebug.getLog().logln(20, ex);
            }
        }
        return brd;
    }

    void
    startMonitoring(LEPortMaster pm)
    {
        // With no board name, the facility receives board -1.
        startMonitoring(pm, null);
    }

    void
    startMonitoring(LEPortMaster pm, String brd_str)
    {
        int i;
        int brd = parseBoardID(brd_str);

        //
        // Get the portmaster's hostname
        //
        String host = pm.getHostname();

        //
        // Listen to events relating to this pm's status
        //
        LEStatusFactory.GetFactory().addObserver(host, this);

        // The status observer is added before this check, so a PortMaster without a monitor
        // facility is still watched for status changes.
        LEMonitorFacility mf = pm.getMonitorFacility();

        if (mf == null)
            return;

        // Register for events from monitor objects
        //
        int monitors[] = getMonitorEntities();
        if (monitors != null) {
            // The observer for the host is registered once, then each entity the subclass lists is
            // started for the parsed board.
            LEMonitorFactory.GetFactory().addObserver(host, this);
            for (i = 0; i < monitors.length; i++) {
                mf.startMonitor(monitors[i], brd);
            }
        }

        // Register for events from delta objects
        //
        int deltas[] = getDeltaEntities();
        if (deltas != null) {
            LEDeltaFactory.GetFactory().addObserver(host, this);
            for (i = 0; i < deltas.length; i++) {
                mf.startDelta(deltas[i], brd);
            }
        }
    }


    void
    stopMonitoring(LEPortMaster pm)
    {
        stopMonitoring(pm, null);
    }

    void
    stopMonitoring(LEPortMaster pm, String brd_str)
    {
        int i;
        int brd = parseBoardID(brd_str);

        String host = pm.getHostname();

        // Removed every time, including when called from updateStatus, which adds it back.
        LEStatusFactory.GetFactory().deleteObserver(host, this);

        LEMonitorFacility mf = pm.getMonitorFacility();

        if (mf == null)
            return;

        int monitors[] = getMonitorEntities();
        if (monitors != null) {
            LEMonitorFactory.GetFactory().deleteObserver(host, this);
            for (i = 0; i < monitors.length; i++) {
                mf.stopMonitor(monitors[i], brd);
            }
        }

        int deltas[] = getDeltaEntities();
        if (deltas != null) {
            LEDeltaFactory.GetFactory().deleteObserver(host, this);
            for (i = 0; i < deltas.length; i++) {
                mf.stopDelta(deltas[i], brd);
            }
        }

        // Walks from the last row down so that deleting a row does not shift rows still to be
        // checked.
        for (i = getNumRows() - 1; i > -1; i--) {
           if (((String)getCellItem(i, 0)).equals(host)) {
              deleteRow(i);
           }
        }
        // The remaining hosts' rows have moved up.
        saveRowKeys();
    }


    /**
     * Implemented by subclasses to handle the data sent by the factories this panel observes.
     */
    abstract public void
    update(LEAMFactory factory, String key, Object value);

    /**
     * The default null starts no monitors and registers no monitor observer; subclasses return
     * entity ids to enable them.
     */
    int []
    getMonitorEntities()
    {
        return null;
    }


    /**
     * The default null likewise starts no delta entities and registers no delta observer.
     */
    int []
    getDeltaEntities()
    {
        return null;
    }

    /**
     * Fills titles from index col onward for the given table; index 0 already holds the PortMaster
     * title.
     */
    abstract void
    createColumnTitles(int table, int col, Object titles[]);
}

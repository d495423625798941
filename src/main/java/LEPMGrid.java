import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEUiUtils;

import java.util.Hashtable;

/**
 * The list of routers the console knows: one row per router with its host, connection state,
 * hardware type and user. Selecting rows fires LEMLEvent type 3, and so does adding or removing
 * a selected router. The state column follows the LEStatusFactory messages of each host.
 * <p>
 * Every method may be called from any thread. Rows are added and removed under m_rowLock only,
 * and the columns are not sortable, so row indexes stay valid while that lock is held; events
 * raised while it is held are fired after it is released.
 */
public class LEPMGrid extends LEMultiList implements LEAMObserver
{
    public static final String CONNECTED = "connected";
    public static final String DISCONNECTED = "disconnected";

    static final String TITLES[] = { "Host", "State", "Type", "User" };

    /**
     * One router's row. The row's cells read their text from it, so a status message changes the
     * row without looking up its index.
     */
    static class Entry
    {
	String m_host;
	LEPortMaster m_pm;
	/**
	 * Written by update on other threads and read by Cell.toString while the grid draws.
	 */
	volatile boolean m_connected;

	Entry(String host, LEPortMaster pm)
	{
	    m_host = host;
	    m_pm = pm;
	}

	public String toString()
	{
	    return m_host;
	}
    }

    /**
     * A cell showing the current state (column 1) or hardware type (column 2) of an entry.
     */
    static class Cell
    {
	Entry m_entry;
	int m_col;

	Cell(Entry entry, int col)
	{
	    m_entry = entry;
	    m_col = col;
	}

	public String toString()
	{
	    if (m_col == 1)
		return m_entry.m_connected ? CONNECTED : DISCONNECTED;
	    // Read at each draw, so the cell always shows the router's current type.
	    return m_entry.m_pm.getHardwareType();
	}
    }

    /** host -> Entry */
    Hashtable m_entries = new Hashtable();

    /** Guards the rows and m_pending. */
    final Object m_rowLock = new Object();

    /** A selection event was raised while m_rowLock was held. */
    boolean m_pending;

    public LEPMGrid()
    {
	super(1, 4, 0);
	setTitles(0, TITLES);
    }

    /**
     * @return The router listed under the host name, null when none is.
     */
    public LEPortMaster getPortMaster(String host)
    {
	Entry e = (Entry) m_entries.get(host);
	return (e == null) ? null : e.m_pm;
    }

    /**
     * Lists a router under the host name it was connected with, replacing any router listed under
     * that name, and adds it to the selection.
     */
    public void addPortMaster(String host, LEPortMaster pm)
    {
	synchronized (m_rowLock) {
	    Entry old = (Entry) m_entries.get(host);
	    // The old entry is dropped before the new observer is added. drop deletes the observer for
	    // this host, so doing it afterwards would remove the new one.
	    if (old != null)
		drop(old);

	    Entry e = new Entry(host, pm);
	    m_entries.put(host, e);
	    // Observed before the state is read, so no change in between is missed.
	    LEStatusFactory.GetFactory().addObserver(host, this);
	    e.m_connected = pm.isConnected();

	    addRow(new Object[] { e, new Cell(e, 1), new Cell(e, 2), pm.getUsername() });
	    // The selection event this raises is held back by fireMLEvent and fired by firePending
	    // once the lock is released.
	    selectRow(getNumRows() - 1, true);
	}
	firePending();
    }

    /**
     * Drops a router's row; the router itself is left as it is.
     */
    public void removePM(LEPortMaster pm)
    {
	synchronized (m_rowLock) {
	    Entry e = find(pm);
	    if (e != null)
		drop(e);
	}
	firePending();
    }

    /**
     * @return The selected routers, in row order; never null.
     */
    public LEPortMaster[] getSelectedPMs()
    {
	synchronized (m_rowLock) {
	    int rows[] = getSelectedRows();
	    LEPortMaster pms[] = new LEPortMaster[rows.length];
	    for (int i = 0; i < rows.length; i++)
		pms[i] = ((Entry) getCellItem(rows[i], 0)).m_pm;
	    return pms;
	}
    }

    /**
     * Disconnects the selected routers; their rows stay, shown disconnected.
     */
    public void deleteSelectedPMs()
    {
	// Disconnects run on a snapshot, without m_rowLock.
	LEPortMaster pms[] = getSelectedPMs();
	for (int i = 0; i < pms.length; i++)
	    pms[i].disconnect();
    }

    /**
     * Disconnects the selected routers and drops their rows. The selection is cleared first, so
     * the views let go of them while they are still connected.
     */
    public void removeSelectedPMs()
    {
	LEPortMaster pms[] = getSelectedPMs();
	clearSelection();
	for (int i = 0; i < pms.length; i++) {
	    // The row goes first, which also stops observing the host. The status messages of the
	    // disconnect then find no entry.
	    removePM(pms[i]);
	    pms[i].disconnect();
	}
    }

    /**
     * Reconnects, each on its own thread, the selected routers that are not connected.
     */
    public void reconnectSelectedPMs()
    {
	LEPortMaster pms[] = getSelectedPMs();
	for (int i = 0; i < pms.length; i++) {
	    if (!pms[i].isConnected())
		new LEReconnectThread(pms[i]);
	}
    }

    /**
     * Asks the selected connected routers to restart, on a thread of its own; a router that
     * refuses is reported. Their rows follow the lost connections.
     */
    public void rebootSelectedPMs()
    {
	final LEPortMaster pms[] = getSelectedPMs();
	Thread thr = new Thread("Reboot") {
	    public void run()
	    {
		for (int i = 0; i < pms.length; i++) {
		    if (!pms[i].isConnected())
			continue;
		    LEPMCommand cmd = pms[i].reboot();
		    // A failure is reported and the loop goes on with the next router.
		    if (!cmd.getStatus())
			new LEErrorDialog(LEUiUtils.GetBaseFrame(), "Failed to reboot " +
					  pms[i].getHostname() + ": " + cmd.getResult());
		}
	    }
	};
	thr.start();
    }

    /**
     * Disconnects every router listed; called when the program ends.
     */
    public void shutdown()
    {
	// The routers are read from a snapshot of the table and disconnected without m_rowLock.
	Object entries[] = m_entries.values().toArray();
	for (int i = 0; i < entries.length; i++)
	    ((Entry) entries[i]).m_pm.disconnect();
    }

    // ------------------
    // LEAMObserver interface
    // ------------------

    /**
     * Status 1 shows the host's router connected, 2 and 4 disconnected. Called on the thread
     * that connected or disconnected it, or on the connection's reader thread when the
     * connection was lost, so it only marks the entry and asks for a new layout.
     */
    public void update(LEAMFactory factory, String key, Object value)
    {
	if (!(value instanceof LEStatusMessage))
	    return;
	// A message for a host dropped in the meantime is ignored.
	Entry e = (Entry) m_entries.get(key);
	if (e == null)
	    return;

	switch (((LEStatusMessage) value).getStatus()) {
	case LEStatusMessage.CONNECTED:
	    e.m_connected = true;
	    break;
	case LEStatusMessage.DISCONNECTED:
	case LEStatusMessage.LOST:
	    e.m_connected = false;
	    break;
	// Any other status leaves the row as it is and needs no new layout.
	default:
	    return;
	}
	// The column widths follow the new texts.
	layoutGrid();
    }

    /**
     * Events raised while m_rowLock is held are kept back until firePending.
     */
    protected void fireMLEvent(int type, int row, int column)
    {
	// True only when the calling thread holds the lock. Events from other threads are fired at
	// once.
	if (Thread.holdsLock(m_rowLock)) {
	    // Only a flag is kept, so several held-back events become one SELECTION event with row and
	    // column -1.
	    m_pending = true;
	    return;
	}
	super.fireMLEvent(type, row, column);
    }

    /**
     * Fires the selection event kept back, if any. Call without m_rowLock.
     */
    void firePending()
    {
	boolean fire;
	// The flag is taken and cleared under the lock, so each held-back event is fired once.
	synchronized (m_rowLock) {
	    fire = m_pending;
	    m_pending = false;
	}
	if (fire)
	    fireMLEvent(LEMLEvent.SELECTION, -1, -1);
    }

    /**
     * @return The entry of the router, null when it is not listed.
     */
    Entry find(LEPortMaster pm)
    {
	Object entries[] = m_entries.values().toArray();
	for (int i = 0; i < entries.length; i++) {
	    // The table is keyed by host, so a router is found by an identity scan of the values.
	    if (((Entry) entries[i]).m_pm == pm)
		return (Entry) entries[i];
	}
	return null;
    }

    /**
     * Deletes an entry's row and stops observing its host. Call with m_rowLock held.
     */
    void drop(Entry e)
    {
	// The entry is removed from the table first, so status messages arriving from now on are
	// ignored.
	m_entries.remove(e.m_host);
	LEStatusFactory.GetFactory().deleteObserver(e.m_host, this);
	int rows = getNumRows();
	for (int i = 0; i < rows; i++) {
	    if (getCellItem(i, 0) == e) {
		deleteRow(i);
		// An entry has only one row.
		break;
	    }
	}
    }
}

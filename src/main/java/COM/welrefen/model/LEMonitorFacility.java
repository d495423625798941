package COM.welrefen.model;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEDebug;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Starts and stops a router's monitor and delta updates for the views. Starts and stops are
 * counted per (entity, board), so several views can share one: only the first start and the
 * last stop reach the router. Failures are logged, not thrown.
 */
public class LEMonitorFacility
{
    LEDSSPortMaster m_dss;
    /** "entity board" -> Integer count of started monitors */
    Hashtable m_monitors = new Hashtable();
    /**
     * Counts delta updates the same way m_monitors counts monitors.
     */
    Hashtable m_deltas = new Hashtable();

    LEMonitorFacility(LEDSSPortMaster dss)
    {
	m_dss = dss;
    }

    public void startMonitor(int entity, int board)
    {
	// Only the step from 0 to 1 reaches the router. A failed start is taken back, so the next
	// start tries again.
	if (count(m_monitors, entity, board, 1) == 1) {
	    try {
		m_dss.startMonitor(entity, board);
	    }
	    catch (IOException e) {
		count(m_monitors, entity, board, -1);
		LEDebug.getLog().logln(20, e);
	    }
	}
    }

    public void stopMonitor(int entity, int board)
    {
	// Only the step from 1 to 0 reaches the router. A stop with none running gives -1 and sends
	// nothing. A failed stop still leaves the count at 0.
	if (count(m_monitors, entity, board, -1) == 0) {
	    try {
		m_dss.stopMonitor(entity, board);
	    }
	    catch (IOException e) {
		LEDebug.getLog().logln(20, e);
	    }
	}
    }

    public void startDelta(int entity, int board)
    {
	// Same rule as startMonitor: only the first start is sent, and a failure is counted back.
	if (count(m_deltas, entity, board, 1) == 1) {
	    try {
		m_dss.startDelta(entity, board);
	    }
	    catch (IOException e) {
		count(m_deltas, entity, board, -1);
		LEDebug.getLog().logln(20, e);
	    }
	}
    }

    public void stopDelta(int entity, int board)
    {
	// Same rule as stopMonitor: only the last stop is sent.
	if (count(m_deltas, entity, board, -1) == 0) {
	    try {
		m_dss.stopDelta(entity, board);
	    }
	    catch (IOException e) {
		LEDebug.getLog().logln(20, e);
	    }
	}
    }

    /**
     * Forgets every count: after a new connection the router has none of them running.
     */
    synchronized void reset()
    {
	m_monitors.clear();
	m_deltas.clear();
    }

    /**
     * Changes a count and returns the new one; a stop with none running gives -1 and changes
     * nothing.
     */
    synchronized int count(Hashtable counts, int entity, int board, int change)
    {
	// For example, entity 3 on board 0 gives the key "3 0".
	String key = entity + " " + board;
	Integer old = (Integer)counts.get(key);
	int n = ((old == null) ? 0 : old.intValue()) + change;
	if (n < 0) {
	    return -1;
	}
	// A zero count is removed rather than stored, so a missing key means none running.
	if (n == 0) {
	    counts.remove(key);
	}
	else {
	    counts.put(key, new Integer(n));
	}
	return n;
    }
}

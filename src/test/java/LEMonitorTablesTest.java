import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMultiList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

/**
 * Each monitor table fills with the rows the router pushes (values from the stand-in's data
 * file) and empties when it goes away.
 */
public class LEMonitorTablesTest
{
    /**
     * The tests that select both routers tell their rows apart by host name, so the two hostnames
     * must differ.
     */
    static RouterStandIn s_router, s_other;
    /** The routers of s_router and s_other. */
    static LEPortMaster s_pm, s_otherPm;

    @BeforeClass
    public static void connect() throws Exception
    {
	s_router = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_router.start();
	s_pm = new LEPortMaster("127.0.0.1:" + s_router.getPort(), "admin", "secret");
	s_other = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_other.start();
	s_otherPm = new LEPortMaster("127.0.0.1:" + s_other.getPort(), "admin", "secret");
    }

    @AfterClass
    public static void disconnect()
    {
	// Each client disconnects before its router closes.
	s_pm.disconnect();
	s_router.close();
	s_otherPm.disconnect();
	s_other.close();
    }

    /** The rows, each as "\n" + its cells, each followed by "|". */
    static String rows(LEMultiList l)
    {
	// For example, rows {h, 1} and {h, 2} give "\nh|1|\nh|2|"; an empty table gives "".
	StringBuilder b = new StringBuilder();
	for (int r = 0; r < l.getNumRows(); r++) {
	    b.append('\n');
	    for (int c = 0; c < l.getNumColumns(); c++)
		b.append(l.getCellItem(r, c)).append('|');
	}
	return b.toString();
    }

    /** Shows the view for the router, waits for the row and checks that going() clears it. */
    static void check(LEView view, LEMultiList list, String row) throws Exception
    {
	// Monitor tables start with the router's host, the chassis table with the board.
	String want = ((list == view) ? "\n" + s_pm.getHostname() + "|" : "\n") + row;
	// Selecting the router is what starts the pushes the wait below depends on.
	view.setSelection(new LEPortMaster[] { s_pm });
	try {
	    LEConsoleTest.waitFor(() -> rows(list).contains(want));
	} catch (AssertionError e) {
	    // The rows that did arrive are rethrown with the view's class, so a failure shows what
	    // came instead.
	    throw new AssertionError(view.getClass() + " lacks " + want + " in" + rows(list));
	} finally {
	    view.going();
	    view.gone();
	}
	// After going() and gone() the table must be empty, not just stale.
	assertEquals(0, list.getNumRows());
    }

    @Test
    public void tablesOfAllBoards() throws Exception
    {
	// Board 2's line 3 is down; board 1's counts.
	LEMonitorPanel v = new LEMonLinesView();
	check(v, v, "2|line3|down|");
	v = new LEModemSummaryView();
	check(v, v, "2|4|1|0|0|1|1|1|");
	v = new LESessionSummaryView();
	check(v, v, "1|96|1|1|0|0|");
    }

    @Test
    public void tablesOfTheChosenBoard() throws Exception
    {
	// The first board each offers: the Quad T1 in slot 1, any board for interfaces.
	LEMonitorPanel v = new LEMonSessionsView();
	check(v, v, "1|S10|alice|10.0.1.20|isdn|in|established|");
	v = new LEMonModemsView();
	check(v, v, "1|0|S11|Established|V.90|");
	v = new LEMonIfacesView();
	check(v, v, "0|ether0|");
    }

    @Test
    public void otherRouterStaysLiveWhenOneIsDeselected() throws Exception
    {
	LEMonLinesView v = new LEMonLinesView();
	try {
	    v.setSelection(new LEPortMaster[] { s_pm, s_otherPm });
	    // This waits for the full table of both routers before one is dropped.
	    LEConsoleTest.waitFor(() -> v.getNumRows() == 16);
	    v.setSelection(new LEPortMaster[] { s_otherPm });
	    // The rows left moved up; their counters still grow with the router's pushes.
	    String before = rows(v);
	    assertFalse(before.contains(s_pm.getHostname() + "|"));
	    // The rows change only if the remaining router's pushes still reach the view after the
	    // other was deselected.
	    LEConsoleTest.waitFor(() -> !rows(v).equals(before));
	} finally {
	    v.going();
	    v.gone();
	}
    }

    @Test
    public void detailPanelKeepsTheChosenRouter() throws Exception
    {
	LEMonSessionsView v = new LEMonSessionsView();
	try {
	    LEPortMaster[] both = { s_pm, s_otherPm };
	    v.setSelection(both);
	    // An AWT Choice fires no ItemEvent on select(), so the handler is called by hand.
	    v.m_pm_choice.select(1);
	    v.itemStateChanged(null);
	    // The same selection again, then a board change: the chosen router stays.
	    v.setSelection(both);
	    assertEquals(s_otherPm.getHostname(), v.m_pm_choice.getSelectedItem());
	    v.itemStateChanged(null);
	    // The detail panel follows the second router, not the first of the selection.
	    assertSame(s_otherPm, v.m_selected_pm);
	} finally {
	    v.going();
	    v.gone();
	}
    }

    @Test
    public void chassis() throws Exception
    {
	LEMonStatusView v = new LEMonStatusView();
	// The chassis rows live in m_boards, not the view itself, so check() expects no host prefix
	// here.
	check(v, v.m_boards, "1|Quad T1|36|70|");
	// Shown again after going(), it monitors again.
	check(v, v.m_boards, "1|Quad T1|36|70|");
    }
}

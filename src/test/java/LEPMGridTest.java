/*
 * Drives one row of the router grid through its whole life against a local router: add,
 * disconnect, reconnect, reboot and remove. A listener counts SELECTION events, and the state
 * column of row 0 is checked after each step. Reconnecting and rebooting complete later, so those
 * states are polled.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

public class LEPMGridTest
{
    static RouterStandIn s_router;
    static String s_host;

    @BeforeClass
    public static void startRouter() throws Exception
    {
	s_router = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_router.start();
	s_host = "127.0.0.1:" + s_router.getPort();
    }

    @AfterClass
    public static void stopRouter()
    {
	s_router.close();
    }

    /** Waits until the state column of row 0 shows the state. */
    static void waitForState(LEPMGrid grid, String state) throws InterruptedException
    {
	// The state is polled at most 100 times, 100 ms apart (about 10 seconds); String.valueOf turns
	// a null cell into "null" instead of failing.
	for (int i = 0; i < 100 && !state.equals(String.valueOf(grid.getCellItem(0, 1))); i++)
	    Thread.sleep(100);
	assertEquals(state, String.valueOf(grid.getCellItem(0, 1)));
    }

    @Test
    public void disconnectReconnectLoseAndRemove() throws Exception
    {
	LEPMGrid grid = new LEPMGrid();
	// A one-element array lets the anonymous listener change the count.
	final int selections[] = { 0 };
	grid.addListener(new LEMLListener() {
	    public void onLEMLEvent(LEMLEvent e)
	    {
		if (e.getType() == LEMLEvent.SELECTION)
		    selections[0]++;
	    }
	});
	LEPortMaster pm = new LEPortMaster(s_host, "!root", "secret");

	// Added and selected: the console hears of it.
	grid.addPortMaster(s_host, pm);
	assertEquals(1, selections[0]);
	assertSame(pm, grid.getPortMaster(s_host));
	assertArrayEquals(new Object[] { pm }, grid.getSelectedPMs());
	assertEquals(LEPMGrid.CONNECTED, String.valueOf(grid.getCellItem(0, 1)));
	assertEquals("PM-4", String.valueOf(grid.getCellItem(0, 2)));

	// Disconnect keeps the row.
	grid.deleteSelectedPMs();
	assertFalse(pm.isConnected());
	assertEquals(1, grid.getNumRows());
	assertEquals(LEPMGrid.DISCONNECTED, String.valueOf(grid.getCellItem(0, 1)));

	grid.reconnectSelectedPMs();
	waitForState(grid, LEPMGrid.CONNECTED);
	assertTrue(pm.isConnected());

	// A reboot drops the connection; the reader thread reports it.
	grid.rebootSelectedPMs();
	waitForState(grid, LEPMGrid.DISCONNECTED);

	// Remove drops the row and the selection.
	grid.removeSelectedPMs();
	assertEquals(0, grid.getNumRows());
	assertEquals(0, grid.getSelectedPMs().length);
	assertNull(grid.getPortMaster(s_host));
	// Exactly two events: one when the row is added, one when it is removed.
	assertEquals(2, selections[0]);
    }
}

/*
 * Tests the chassis monitor view against two local routers started from the same data file, the
 * second rewritten to report another hardware type. One test shows the view in a frame, waits for
 * the drawn picture and the pushed session counts, then dispatches clicks to check that a listener
 * receives the Lines tag and that clicks without a listener are dropped. The other test checks
 * that a new selection keeps the display of a router still chosen, cuts one that was dropped, and
 * that going() ends the timer thread and empties the slots.
 */
import COM.welrefen.model.LEPortMaster;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

public class LEMonitorViewTest
{
    static RouterStandIn s_pm4, s_other;

    @BeforeClass
    public static void startRouters() throws Exception
    {
	// The data file and port 0 go to the constructor; the real port is read back with getPort()
	// when connecting.
	s_pm4 = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_pm4.start();
	// The same router, reporting another hardware type.
	File data = File.createTempFile("router", ".txt");
	data.deleteOnExit();
	String text = new String(Files.readAllBytes(new File("stubs/pm4-router.txt").toPath()),
				 "US-ASCII");
	// The replace needs the exact quoted hardware line; if the file lacked it, both routers would
	// report the same type.
	Files.write(data.toPath(), text.replace("hardware \"PM-4\"", "hardware \"PM-3\"")
		    .getBytes("US-ASCII"));
	s_other = new RouterStandIn(data.getPath(), 0);
	s_other.start();
    }

    @AfterClass
    public static void stopRouters()
    {
	s_pm4.close();
	s_other.close();
    }

    static LEPortMaster connect(RouterStandIn r) throws Exception
    {
	return new LEPortMaster("127.0.0.1:" + r.getPort(), "!root", "secret");
    }

    static LEMonitorDisplay display(LEMonitorView view, int slot)
    {
	// Slots follow the order of the selection; the test expects a null display for the router with
	// the other hardware type.
	return ((LEMonitorView.Slot) view.m_slots.elementAt(slot)).m_display;
    }

    @Test
    public void liveChassisAndClicks() throws Exception
    {
	LEPortMaster pm = connect(s_pm4);
	LEMonitorView view = new LEMonitorView();
	view.setSelection(new LEPortMaster[] { pm });
	final Vector tags = new Vector();
	LEViewListener listener = new LEViewListener() {
	    public void onLEViewEvent(LEViewEvent e)
	    {
		tags.addElement(e.getData());
	    }
	};
	view.addListener(listener);
	Frame f = new Frame();
	f.add(view.getMainPanel());
	f.setSize(900, 600);
	f.setVisible(true);
	try {
	    // Drawn once its picture is loaded, with the session bars of the pushed summaries.
	    LEPM_4Display d = (LEPM_4Display) display(view, 0);
	    // The loop polls at most 150 times, 100 ms apart (about 15 seconds), and ends silently, so
	    // the asserts below say which condition never came.
	    for (int i = 0; i < 150 && (d.m_x <= 0 || d.m_sessions[1] <= 0); i++)
		Thread.sleep(100);
	    assertTrue(d.getWidth(null) > 0);
	    assertEquals(LEMonitorView.GAP, d.m_x);
	    assertTrue(d.m_sessions[1] > 0);
	    // The preferred width must be wider than the picture, as GAP is added around it.
	    assertTrue(view.getPreferredSize().width > d.getWidth(null));

	    // The line LEDs of board 1 (a Quad T1 card) open Lines, in the view's coordinates.
	    click(view, d.m_x + 70, d.m_y + 130);
	    // The click point is 70 by 130 within the picture, shifted by m_x and m_y into the view's
	    // coordinates; Component.dispatchEvent delivers it on this thread, so the count can be
	    // checked at once.
	    assertEquals(1, tags.size());
	    assertEquals(LEControlTree.LINES, tags.elementAt(0));

	    // Without a listener clicks are ignored.
	    view.deleteListener(listener);
	    click(view, d.m_x + 70, d.m_y + 130);
	    assertEquals(1, tags.size());
	} finally {
	    view.going();
	    f.dispose();
	    pm.disconnect();
	}
    }

    static void click(LEMonitorView view, int x, int y)
    {
	// Modifiers 0, one click, not a popup trigger.
	view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED,
					  System.currentTimeMillis(), 0, x, y, 1, false));
    }

    @Test
    public void selectionKeepsAndShutsDownDisplays() throws Exception
    {
	LEPortMaster pm4 = connect(s_pm4);
	LEPortMaster other = connect(s_other);
	LEMonitorView view = new LEMonitorView();
	try {
	    view.setSelection(new LEPortMaster[] { pm4, other });
	    LEPM_4Display d = (LEPM_4Display) display(view, 0);
	    assertNull(display(view, 1));
	    // The slot text names the other hardware type, but not at its start.
	    assertTrue(((LEMonitorView.Slot) view.m_slots.elementAt(1)).m_text.indexOf("PM-3") > 0);

	    // A router still selected keeps its display.
	    view.setSelection(new LEPortMaster[] { pm4 });
	    assertSame(d, display(view, 0));

	    // A dropped one is shut down: it no longer follows its router.
	    view.setSelection(new LEPortMaster[] { other });
	    pm4.disconnect();
	    // d still reads as connected after its router disconnects, because it no longer follows
	    // that router.
	    assertTrue(d.m_connected);

	    view.going();
	    // join waits at most 2 seconds for the timer thread to end.
	    view.m_timer.join(2000);
	    assertFalse(view.m_timer.isAlive());
	    assertEquals(0, view.m_slots.size());
	} finally {
	    view.going();
	    pm4.disconnect();
	    other.disconnect();
	}
    }
}

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEAppInfo;

import java.awt.Button;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

/**
 * Back up to a file and restore from it, and the modem graph, against the router stand-in.
 */
public class LEMaintainTest
{
    /** The stand-in's data with a push every second. */
    static File s_data;
    RouterStandIn m_router;
    LEPortMaster m_pm;
    /** The view events heard: lock (8) and unlock (9). */
    Vector m_events = new Vector();
    Object m_data;

    @BeforeClass
    public static void fastPushes() throws Exception
    {
	s_data = existing("router");
	String text = new String(Files.readAllBytes(new File("stubs/pm4-router.txt").toPath()),
				 "US-ASCII");
	// A push every second, so the graph gains samples within the 10 s wait; if the stub has no
	// exact "interval 5" line, nothing is replaced.
	Files.write(s_data.toPath(), text.replace("\ninterval 5\n", "\ninterval 1\n")
		    .getBytes("US-ASCII"));
    }

    @Before
    public void connect() throws Exception
    {
	m_router = new RouterStandIn(s_data.getPath(), 0);
	m_router.start();
	m_pm = new LEPortMaster("127.0.0.1:" + m_router.getPort(), "admin", "secret");
    }

    @After
    public void disconnect()
    {
	m_pm.disconnect();
	m_router.close();
    }

    /** The view for the router, its events heard; returns its button with that label. */
    Button show(LEView view, String label)
    {
	view.setSelection(new LEPortMaster[] { m_pm });
	view.addListener(e -> {
	    m_events.addElement(e.getId());
	    m_data = e.getData();
	});
	return (Button) LEConsoleTest.find((Container) view.getBottomPanel(), Button.class, label);
    }

    /** The router's system name, as read anew. */
    String systemName()
    {
	m_pm.purgeCache();
	// Purged so that get reads the router, not the cache.
	return (String) ((LEConfig) m_pm.get("2162688")).get("36");
    }

    /** A file that exists, so that writing it asks first. */
    static File existing(String prefix) throws Exception
    {
	// createTempFile creates the file, so the view finds it present and asks before writing.
	File f = File.createTempFile(prefix, ".txt");
	f.deleteOnExit();
	return f;
    }

    @Test
    public void backUpAndRestore() throws Exception
    {
	LESaveView save = new LESaveView();
	Button backUp = show(save, "Back Up");
	File file = existing("backup");
	save.m_path.setText(file.getPath());
	save.m_comments.setText("before the change");
	LEConsoleTest.pressLater(backUp);
	// Confirms overwriting the existing file.
	LEConsoleTest.answer("Confirm", "Yes");
	// Unlock marks the end of the job.
	LEConsoleTest.waitFor(() -> m_events.contains(LEViewEvent.UNLOCK));
	String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
	assertTrue(text, text.contains("# before the change\n"));
	assertTrue(text, text.contains("\"pm4-router\""));

	// Changed so that the restore can be seen putting it back.
	assertTrue(m_pm.execute("set 2162688 36 \"lab\"").getStatus());
	assertEquals("lab", systemName());

	// The file asks for a reboot; the user declines it and the rest is sent.
	Files.write(file.toPath(), (text + "reboot\n").getBytes("UTF-8"));
	// Cleared so the backup's unlock does not end the next wait.
	m_events.clear();
	LERestoreView restore = new LERestoreView();
	Button go = show(restore, "Restore");
	File log = existing("restore");
	restore.m_path.setText(file.getPath());
	restore.m_logPath.setText(log.getPath());
	LEConsoleTest.pressLater(go);
	LEConsoleTest.answer("Confirm", "Yes");
	// Declines the reboot the file asks for; the rest of the file is still sent.
	LEConsoleTest.answer("Reboot", "Don't Reboot");
	LEConsoleTest.waitFor(() -> m_events.contains(LEViewEvent.UNLOCK));
	assertEquals("pm4-router", systemName());
	assertTrue(m_pm.isConnected());
	String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
	assertTrue(logged, logged.endsWith("save all\nConfiguration saved\n\n"));
	assertFalse(logged, logged.contains("reboot"));
	assertEquals(logged, restore.m_log.getText());
    }

    @Test
    public void demoModeRefusesRestore() throws Exception
    {
	LERestoreView restore = new LERestoreView();
	Button go = show(restore, "Restore");
	File file = existing("backup");
	Files.write(file.toPath(), "set 2162688 36 \"lab\"\n".getBytes("UTF-8"));
	restore.m_path.setText(file.getPath());
	// Set after the view is built; the finally clears it even if an assertion fails.
	LEAppInfo.setFlag("-demo", "");
	try {
	    Thread t = LEConsoleTest.pressLater(go);
	    assertEquals("This feature is disabled in demo mode.",
			 LEConsoleTest.answer("Error", "OK"));
	    t.join(10000);
	} finally {
	    LEAppInfo.setFlag("-demo", null);
	}
	// Refused before any job started: no lock, no log, the name unchanged.
	assertTrue(m_events.isEmpty());
	assertEquals("", restore.m_log.getText());
	assertEquals("pm4-router", systemName());
    }

    @Test
    public void modemGraphGainsSamples() throws Exception
    {
	// Start opens the graph window of the chosen router; seconds are held to 5 at least.
	LEGraphModemsView view = new LEGraphModemsView();
	Button start = show(view, "Start...");
	// One second is raised to 5, giving m_time 5000 ms.
	view.m_time.setText("1");
	LEConsoleTest.press(start);
	// m_data holds the data of the last event the listener heard.
	LEModemsGraph g = (LEModemsGraph) m_data;
	assertEquals(m_pm.getHostname() + " Modem Usage", g.getTitle());
	assertEquals(5000, g.m_time);
	// Two samples show pushes are arriving.
	LEConsoleTest.waitFor(() -> g.m_data.size() == 2);
	g.windowClosing(null);
	g.dispose();
	// The only events heard: no lock or unlock here.
	assertEquals("[10, 11]", m_events.toString());
	// Closing the window clears the samples.
	assertTrue(g.m_data.isEmpty());
    }
}

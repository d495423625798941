import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LETreeItem;
import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

/**
 * The console as the program starts it; its helpers serve the other job tests too. The console
 * is one per program, so it is built once.
 */
public class LEConsoleTest
{
    static RouterStandIn s_router, s_other;
    static String s_host;
    static LEConsole s_console;

    @BeforeClass
    public static void startConsole() throws Exception
    {
	// Before anything asks LEAppInfo where the properties and the log go.
	System.setProperty("user.home", Files.createTempDirectory("home").toString());
	s_router = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_router.start();
	s_other = new RouterStandIn("stubs/pm4-router.txt", 0);
	s_other.start();
	s_host = "127.0.0.1:" + s_router.getPort();
	// Starts the program as the command line would, logged in to the first router.
	Amber.main(new String[] { "-h", s_host, "-u", "admin", "-p", "secret" });
	s_console = LEConsole.GetConsole();
	// The first view (the home view) is in place.
	waitFor(() -> s_console.m_view instanceof LEMainView && s_console.m_workMain != null);
    }

    @AfterClass
    public static void stopConsole()
    {
	s_console.m_grid.shutdown();
	s_console.dispose();
	LEUiUtils.SetBaseFrame(null);
	s_router.close();
	s_other.close();
    }

    /** Waits up to 10 s for the condition. */
    static void waitFor(BooleanSupplier c) throws InterruptedException
    {
	for (int i = 0; i < 100 && !c.getAsBoolean(); i++)
	    Thread.sleep(100);
	assertTrue(c.getAsBoolean());
    }

    /** The first component of a class inside c (a button: with that label). */
    static Component find(Container c, Class k, String label)
    {
	for (Component x : c.getComponents()) {
	    // A non-null label casts to Button, so it works only when k is Button.
	    if (k.isInstance(x) && (label == null || ((Button) x).getLabel().equals(label)))
		return x;
	    // Depth first: the first match in component order wins.
	    Component r = (x instanceof Container) ? find((Container) x, k, label) : null;
	    if (r != null)
		return r;
	}
	return null;
    }

    /** Clicks a button: its listeners get the action on the calling thread. */
    static void press(Component b)
    {
	for (ActionListener l : ((Button) b).getActionListeners())
	    l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED,
					      ((Button) b).getActionCommand()));
    }

    /** Clicks a button on a thread of its own, for buttons that raise a modal dialog. */
    static Thread pressLater(final Component b)
    {
	// The press blocks while its modal dialog shows, so it runs here and the test thread answers
	// the dialog.
	Thread t = new Thread(() -> press(b));
	t.start();
	return t;
    }

    /** Waits up to 10 s for a showing window with that title. */
    static Window waitWindow(String title) throws InterruptedException
    {
	for (int i = 0; i < 100; i++) {
	    for (Window w : Window.getWindows()) {
		// Only dialogs and frames have titles; other windows never match.
		String t = (w instanceof Dialog) ? ((Dialog) w).getTitle()
		    : (w instanceof Frame) ? ((Frame) w).getTitle() : null;
		if (w.isShowing() && title.equals(t))
		    return w;
	    }
	    Thread.sleep(100);
	}
	throw new AssertionError("no window " + title);
    }

    /** Answers the dialog with that title by pressing the button; returns its first label. */
    static String answer(String title, String button) throws InterruptedException
    {
	Window d = waitWindow(title);
	// The first label is the dialog's message, read before the press closes it.
	String text = ((Label) find(d, Label.class, null)).getText();
	press(find(d, Button.class, button));
	return text;
    }

    /** The tree item reached from the root through the labels. */
    static LETreeItem item(String... labels)
    {
	// From the first root; a label with no match leaves null and the next step throws.
	LETreeItem it = (LETreeItem) s_console.m_tree.getRoots().elementAt(0);
	for (String l : labels) {
	    LETreeItem next = null;
	    for (Object c : it.m_children)
		if (((LETreeItem) c).m_label.equals(l))
		    next = (LETreeItem) c;
	    it = next;
	}
	return it;
    }

    @Test
    public void connectGoodAndBadPassword() throws Exception
    {
	// Logged in from the command line: a connected row, selected, and the views follow it.
	LEPMGrid grid = s_console.m_grid;
	LEPortMaster pm = grid.getPortMaster(s_host);
	assertTrue(pm.isConnected());
	assertEquals("admin", pm.getUsername());
	assertEquals(1, grid.getNumRows());
	// Column 1 holds the connection state.
	assertEquals(LEPMGrid.CONNECTED, String.valueOf(grid.getCellItem(0, 1)));
	assertArrayEquals(new Object[] { pm }, s_console.m_selPMs);
	s_console.m_tree.select(item("Maintain", "Back Up"), true);
	waitFor(() -> s_console.m_view instanceof LESaveView);
	assertEquals(s_host, ((LESaveView) s_console.m_view).m_boxes.getText());

	// A wrong password: the error, and no row.
	String other = "127.0.0.1:" + s_other.getPort();
	// loginTo raises a modal error, so it runs on its own thread while this one answers it.
	Thread login = new Thread(() -> s_console.loginTo(other, "admin", "wrong"));
	login.start();
	assertEquals("Invalid password!", answer("Error", "OK"));
	// At most 10 s; the next line fails if the login is still running.
	login.join(10000);
	assertFalse(login.isAlive());
	assertNull(grid.getPortMaster(other));
	assertEquals(1, grid.getNumRows());
	assertArrayEquals(new Object[] { pm }, s_console.m_selPMs);
    }

    /** Selects the item, waits for its view and asks for help on it. */
    static void help(LETreeItem item, Class view, String topic, String title) throws Exception
    {
	s_console.m_tree.select(item, true);
	waitFor(() -> view.isInstance(s_console.m_view));
	assertEquals(topic, s_console.getHelpTopic());
	assertNotNull("help is off: pmvhlp.PMVisionHelp not built?", s_console.m_help);
	// The action runs on the event thread, as a menu command would.
	EventQueue.invokeAndWait(() -> s_console.actionPerformed(
	    new ActionEvent(s_console, ActionEvent.ACTION_PERFORMED, LEConsole.ACTION_HELP_CURRENT)));
	Window w = waitWindow("PMVision Help");
	String text = ((TextArea) find(w, TextArea.class, null)).getText();
	w.dispose();
	// The help text opens with the topic's title and a blank line.
	assertTrue(text, text.startsWith(title + "\n\n"));
    }

    @Test
    public void helpOnTheSelectedItem() throws Exception
    {
	help(item("Configure", "Global"), LETableView.class, "Configure_Global", "Configure: Global");
	// A branch label picks the topic with the section above it.
	help(item("Monitor", "Lines"), LEMonLinesView.class, "Monitor_Lines", "Monitor: Lines");
    }
}

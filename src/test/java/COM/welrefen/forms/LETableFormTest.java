package COM.welrefen.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LETokenizer;
import COM.welrefen.util.LEVector;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The table form against the router stand-in: edits, additions and deletions reach the router
 * the way a user makes them, and the rules the view builds its buttons from.
 */
public class LETableFormTest
{
    RouterStandIn m_router;
    LEPortMaster m_pm;
    Frame m_frame;

    @Before
    public void setUp()
        throws Exception
    {
        m_router = new RouterStandIn("stubs/pm4-router.txt", 0);
        m_router.start();
        m_pm = new LEPortMaster("127.0.0.1:" + m_router.getPort(), "admin", "secret");
    }

    @After
    public void tearDown()
    {
        if (m_frame != null) {
            m_frame.dispose();
        }
        m_pm.disconnect();
        m_router.close();
    }

    LETableForm form(String... tags)
    {
        LEVector path = new LEVector();
        for (String t : tags) {
            path.addElement(t);
        }
        LETableForm form = new LETableForm();
        form.setContext(path);
        form.setPortMasters(new LEPortMaster[] { m_pm });
        return form;
    }

    /** Waits for the value prompt, types the text and presses Enter. */
    static void answer(String text)
        throws InterruptedException
    {
        // Polls for up to 200 x 50 ms, ten seconds, for the prompt to show.
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int w = 0; w < ws.length; w++) {
                if (ws[w] instanceof LETableForm.ValueDialog && ws[w].isShowing()) {
                    final LETableForm.ValueDialog d = (LETableForm.ValueDialog)ws[w];
                    // Typed on the event thread, where the prompt selects its text.
                    EventQueue.invokeLater(() -> d.m_text.setText(text));
                    // Posted after the invokeLater, so the action runs after the text has been set
                    // on the same event queue.
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                        new ActionEvent(d.m_text, ActionEvent.ACTION_PERFORMED, text));
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no value prompt");
    }

    LEConfig read(String section, String key)
    {
        // Purged first so the value comes from the router and not from the cached section.
        m_pm.purgeCache();
        return (LEConfig)((LEConfig)m_pm.get(section)).get(key);
    }

    @Test
    public void testDoubleClickEditsValueOnRouter()
        throws Exception
    {
        final LETableForm form = form("1310720");
        assertEquals(2, form.getNumRows());
        assertEquals(m_pm.getHostname(), form.getCellItem(1, 0));
        assertEquals("10.3.0.5", form.getCellItem(1, 1));
        final int last = form.getNumColumns() - 1;
        assertEquals("0", form.getCellItem(1, last));

        m_frame = new Frame();
        m_frame.add(form);
        m_frame.pack();
        m_frame.setVisible(true);
        // The bottom right corner: the last column of the last row.
        final Dimension d = form.getPreferredSize();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_PRESSED, 0, 0,
                                                  d.width - 3, d.height - 3, 2, false,
                                                  MouseEvent.BUTTON1));
            }
        });
        answer("7");
        // The edit reaches the table after the prompt closes, so the test waits up to ten seconds
        // for the cell to change.
        for (int i = 0; i < 200 && !(form.getNumRows() == 2
                                     && "7".equals(form.getCellItem(1, last))); i++) {
            Thread.sleep(50);
        }
        assertEquals("7", form.getCellItem(1, last));
        assertEquals("7", read("1310720", "10.3.0.5").get("84"));
    }

    /** Add, on a worker thread as the view calls it, with the text typed at its prompt. */
    static void add(final LETableForm form, String text)
        throws InterruptedException
    {
        // form.add waits on its prompt, so it runs on another thread while answer types into that
        // prompt.
        Thread t = new Thread() {
            public void run() {
                form.add();
            }
        };
        t.start();
        answer(text);
        // The wait is bounded so that a prompt that never closes fails the test instead of hanging
        // it.
        t.join(10000);
    }

    /** The values of the router's host records, as its entity get sends them. */
    String routerHosts()
        throws Exception
    {
        StringBuilder b = new StringBuilder();
        try {
            // 7 is the length of "1245184"; only the first chunk is read, since hosts come in one.
            LETokenizer tok = m_pm.getDSS().send((byte)31, (short)7, "1245184", true)
                .getStreamTok();
            for (int f = tok.getNextInt(); f != 65535; f = tok.getNextInt()) {
                b.append(tok.getNextQuotedString()).append(' ');
            }
        }
        finally {
            // In finally, so the exchange is ended even when reading the answer fails.
            m_pm.getDSS().done();
        }
        return b.toString();
    }

    @Test
    public void testAddAndDeleteEntry()
        throws Exception
    {
        final LETableForm form = form("1835008", "netuser");
        assertEquals(1, form.getNumRows());
        add(form, "erin");
        assertEquals(2, form.getNumRows());
        assertEquals("erin", form.getCellItem(1, 1));
        assertNotNull(read("1835008", "netuser").get("erin"));

        // false replaces any selection, leaving only the new row selected for delete.
        form.selectRow(1, false);
        form.delete();
        assertEquals(1, form.getNumRows());
        assertNull(read("1835008", "netuser").get("erin"));
        assertNotNull(read("1835008", "netuser").get("alice"));

        // The table numbers its hosts: the typed text is the new host's address, and the
        // deleted host's record leaves the router.
        LETableForm hosts = form("1245184");
        add(hosts, "10.0.0.50");
        assertEquals(4, hosts.getNumRows());
        assertEquals("10.0.0.50", hosts.getCellItem(3, 2));
        hosts.selectRow(3, false);
        hosts.delete();
        assertEquals(3, hosts.getNumRows());
        // Checked on the router itself, not through the model's cache.
        assertFalse(routerHosts().contains("10.0.0.50"));
    }
}

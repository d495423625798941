import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.model.LEPortMaster;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The command view against the router stand-in; its helpers serve the other view tests too.
 */
public class LECommandViewTest
{
    RouterStandIn m_router;
    LEPortMaster m_pm;

    @Before
    public void setUp() throws Exception
    {
        m_router = new RouterStandIn("stubs/pm4-router.txt", 0);
        m_router.start();
        m_pm = new LEPortMaster("127.0.0.1:" + m_router.getPort(), "admin", "secret");
    }

    @After
    public void tearDown()
    {
        m_pm.disconnect();
        m_router.close();
    }

    /** The first component of a class inside c (a button: with that label). */
    static Component Find(Container c, Class k, String label)
    {
        for (Component x : c.getComponents()) {
            // A non-null label casts to Button, so it works only when k is Button.
            if (k.isInstance(x) && (label == null || ((Button) x).getLabel().equals(label)))
                return x;
            if (x instanceof Container) {
                Component r = Find((Container) x, k, label);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /** Fires an action at the listeners of a button or text field, as a click or Enter does. */
    static void Press(Component c)
    {
        boolean b = c instanceof Button;
        // Only a Button or a TextField; any other component throws ClassCastException.
        ActionListener[] ls = b ? ((Button) c).getActionListeners()
            : ((TextField) c).getActionListeners();
        // A text field's command is its text, as Enter gives it.
        String cmd = b ? ((Button) c).getActionCommand() : ((TextField) c).getText();
        for (ActionListener l : ls)
            l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, cmd));
    }

    /** Waits up to 10 s for a text area to contain text. */
    static void WaitText(TextArea a, String text) throws InterruptedException
    {
        // 100 tries of 100 ms.
        for (int i = 0; i < 100 && !a.getText().contains(text); i++)
            Thread.sleep(100);
        // The text is the failure message, so a mismatch shows what was there.
        assertTrue(a.getText(), a.getText().contains(text));
    }

    /** Waits up to 10 s for a component to be enabled (a worker thread to end). */
    static void WaitEnabled(Component c) throws InterruptedException
    {
        for (int i = 0; i < 100 && !c.isEnabled(); i++)
            Thread.sleep(100);
        assertTrue(c.isEnabled());
    }

    /** Waits up to 10 s for a dialog with that title to show. */
    static Dialog WaitDialog(String title) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals(title))
                    return (Dialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void testCommandOutput() throws Exception
    {
        LECommandView v = new LECommandView();
        v.setSelection(new LEPortMaster[] { m_pm });
        final List<Integer> events = new ArrayList<Integer>();
        v.addListener(new LEViewListener() {
            public void onLEViewEvent(LEViewEvent e) { events.add(e.getId()); }
        });
        TextArea out = (TextArea) Find(v, TextArea.class, null);
        TextField line = (TextField) Find(v, TextField.class, null);
        Button send = (Button) Find((Container) v.getBottomPanel(), Button.class, "Send");

        line.setText("save all");
        Press(line);
        WaitText(out, m_pm.getHostname() + "> save all\nConfiguration saved\n");
        // Send stays disabled while a command runs; waiting for it keeps the next command from
        // overlapping this one.
        WaitEnabled(send);
        // Lock (8), then unlock (9).
        assertEquals("[8, 9]", events.toString());

        // An empty result shows the fixed texts; no answer at all counts as a failure.
        LEPortMaster mute = new LEPortMaster(m_pm.getHostname(), "admin", "secret") {
            // Returns null for every command, so the view has no answer from this router.
            public LEPMCommand execute(String l) { return null; }
        };
        v.setSelection(new LEPortMaster[] { m_pm, mute });
        line.setText("set 2162688 36 \"lab\"");
        Press(send);
        // The first router's empty result prints SUCCESS and a blank line; then the second router,
        // with the same hostname, prints FAILURE.
        WaitText(out, "\"lab\"\n" + LERestoreView.SUCCESS + "\n\n" + m_pm.getHostname()
                 + "> set 2162688 36 \"lab\"\n" + LERestoreView.FAILURE + "\n");
        WaitEnabled(send);
        // tearDown disconnects only m_pm.
        mute.disconnect();
    }
}

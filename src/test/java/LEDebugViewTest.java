import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import COM.welrefen.model.LEPortMaster;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The debug view and its panel against the router stand-in.
 */
public class LEDebugViewTest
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

    @Test
    public void testDebugOptions() throws Exception
    {
        LEDebugView v = new LEDebugView();
        v.setSelection(new LEPortMaster[] { m_pm });
        // The panel for the selected router is the view's first component.
        LEDebugPanel panel = (LEDebugPanel) v.getComponent(0);
        TextArea out = (TextArea) LECommandViewTest.Find(panel, TextArea.class, null);

        // 0x1f is sent as option 31.
        panel.setOptions(new int[] { 131072, 393216 }, new int[] { 2, 0x1f });
        LECommandViewTest.WaitText(out,
                                   "debug 131072 option 2 set\ndebug 393216 option 31 set\n");

        // Options opens the dialog with the settings now applied; Set sends them again.
        LECommandViewTest.Press(LECommandViewTest.Find(panel, Button.class, "Options..."));
        Dialog d = LECommandViewTest.WaitDialog("Debug Options for " + m_pm.getHostname());
        TextField hex = (TextField) LECommandViewTest.Find(d, TextField.class, null);
        // The dialog shows the option in hex: 31 is 1f.
        assertEquals("1f", hex.getText());
        LECommandViewTest.Press(LECommandViewTest.Find(d, Button.class, "Set"));
        // Starting with the end of the first round, this matches only once the second round has
        // followed it.
        LECommandViewTest.WaitText(out, "31 set\ndebug 131072 option 1 set\n"
                                   + "debug 131072 option 2 set\ndebug 393216 option 31 set\n");

        // A new selection keeps the panel of a router still selected; going() stops its output.
        v.setSelection(new LEPortMaster[] { m_pm });
        // The same instance, not a new panel.
        assertSame(panel, v.getComponent(0));
        LECommandViewTest.Press(LECommandViewTest.Find(panel, Button.class, "Options..."));
        d = LECommandViewTest.WaitDialog("Debug Options for " + m_pm.getHostname());
        v.going();
        // going() closes the open options dialog.
        assertFalse(d.isShowing());
        // The router echoes the setting before it replies, so the line would be there by now.
        String before = out.getText();
        m_pm.setDebug(new int[] { 458752 }, new int[] { 18 });
        // Unchanged output: the panel no longer shows this router's replies.
        assertEquals(before, out.getText());
    }
}

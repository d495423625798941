/*
 * Tests the upgrade view against a fresh local router for each test. One test writes a 20000-byte
 * temporary image of zeros, enters its path, presses Upgrade, and waits for the log to report the
 * bytes stored and for the button to become enabled again. The other turns demo mode on, presses
 * Upgrade, expects an Error dialog with the refusal text, closes it with OK, and checks that
 * nothing reached the log. Demo mode is turned off in setUp and again after the refusal test.
 */
import static org.junit.Assert.assertEquals;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEAppInfo;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The upgrade view against the router stand-in.
 */
public class LEUpgradeViewTest
{
    RouterStandIn m_router;
    LEPortMaster m_pm;

    /** Demo mode on or off; flags are global to the program, so each test sets its own. */
    static void Demo(boolean on)
    {
        // An empty string sets the flag; null clears it.
        LEAppInfo.setFlag("-demo", on ? "" : null);
    }

    @Before
    public void setUp() throws Exception
    {
        // Earlier tests may have left demo mode on, so it is cleared before each test.
        Demo(false);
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
    public void testUpgrade() throws Exception
    {
        File image = File.createTempFile("image", ".bin");
        image.deleteOnExit();
        FileOutputStream out = new FileOutputStream(image);
        // The expected log line counts exactly these 20000 bytes.
        out.write(new byte[20000]);
        out.close();

        LEUpgradeView v = new LEUpgradeView();
        v.setSelection(new LEPortMaster[] { m_pm });
        Container bottom = (Container) v.getBottomPanel();
        Button upgrade = (Button) LECommandViewTest.Find(bottom, Button.class, "Upgrade");
        TextArea log = (TextArea) LECommandViewTest.Find(v, TextArea.class, null);
        ((TextField) LECommandViewTest.Find(v, TextField.class, null)).setText(image.getPath());
        LECommandViewTest.Press(upgrade);
        LECommandViewTest.WaitText(log, "20000 bytes stored\n");
        // The button is enabled again only when the upload has ended.
        LECommandViewTest.WaitEnabled(upgrade);
    }

    @Test
    public void testDemoModeRefuses() throws Exception
    {
        final LEUpgradeView v = new LEUpgradeView();
        v.setSelection(new LEPortMaster[] { m_pm });
        final Component upgrade =
            LECommandViewTest.Find((Container) v.getBottomPanel(), Button.class, "Upgrade");
        Demo(true);
        try {
            // The refusal is a modal dialog, so the click comes from another thread.
            new Thread() {
                public void run() { LECommandViewTest.Press(upgrade); }
            }.start();
            // The dialog is found by its title, "Error".
            Dialog d = LECommandViewTest.WaitDialog("Error");
            assertEquals("This feature is disabled in demo mode.",
                         ((Label) LECommandViewTest.Find(d, Label.class, null)).getText());
            // OK closes the modal dialog, which lets the pressing thread return.
            LECommandViewTest.Press(LECommandViewTest.Find(d, Button.class, "OK"));
            TextArea log = (TextArea) LECommandViewTest.Find(v, TextArea.class, null);
            // An empty log shows that the refusal came before any upload.
            assertEquals("", log.getText());
        } finally {
            // Turning demo mode off in finally keeps a failed assertion from leaving it on for
            // later tests.
            Demo(false);
        }
    }
}

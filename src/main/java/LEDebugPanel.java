import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEPMDebug;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * The debug settings and the debug output of one router: its host name, an Options button that
 * opens LEDebugOptions, and the output lines the router sends, as they arrive.
 *
 * @see LEDebugView
 */
public
class LEDebugPanel extends LEBorderPanel implements LEAMObserver, ActionListener, Runnable
{
    LEPortMaster m_pm;
    String m_host;
    Button m_optionsButton;
    LETextArea m_output;
    LEDebugOptions m_dialog;

    /**
     * The settings the router has accepted, as LEDebugOptions hands them over (lines as 131072).
     */
    int[] m_entities = new int[0];
    int[] m_debugs = new int[0];

    /** Settings waiting for the worker thread; only the latest is sent. */
    int[] m_newEntities;
    int[] m_newDebugs;
    /** Held while settings are sent, so that two sends do not cross. */
    Object m_sendLock = new Object();

    /**
     * Shows the router's debug output from now on.
     */
    public LEDebugPanel(LEPortMaster pm)
    {
        super(1);
        setInsets(5, 5, 5, 5);
        m_pm = pm;
        m_host = pm.getHostname();
        setLayout(new BorderLayout(5, 5));

        Panel top = new Panel();
        top.setLayout(new BorderLayout(5, 5));
        Label l = new Label(m_host);
        l.setFont(LEFont.getBoldFont());
        top.add("Center", l);
        m_optionsButton = new Button("Options...");
        m_optionsButton.addActionListener(this);
        top.add("East", m_optionsButton);
        add("North", top);

        m_output = new LETextArea();
        m_output.setEditable(false);
        add("Center", m_output);

        LEPMDebug.GetFactory().addObserver(m_host, this);
    }

    LEPortMaster getPortMaster()
    {
        return m_pm;
    }

    /**
     * Opens the options dialog, preloaded with the settings now applied.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only one options dialog per panel: the one opened before is closed and the new one
        // replaces it.
        if (m_dialog != null)
            m_dialog.dispose();
        // The dialog shows itself from its constructor; it is not modal, so it returns at once.
        m_dialog = new LEDebugOptions(LEUiUtils.getFrame(this), m_host, this);
        // run() replaces m_entities and m_debugs on a worker thread while holding this lock, so
        // reading both under it hands the dialog a matching pair.
        synchronized (this) {
            m_dialog.setOptions(m_entities, m_debugs);
        }
    }

    /**
     * Called by LEDebugOptions when Set is pressed: entities[i] is set to debugs[i] on the
     * router, on a worker thread.
     */
    public synchronized void setOptions(int[] entities, int[] debugs)
    {
        // A pair not yet taken by a worker is overwritten, so only the latest is sent.
        m_newEntities = entities;
        m_newDebugs = debugs;
        // Each call starts a thread. A thread that finds nothing pending returns without sending.
        new Thread(this, "Debug " + m_host).start();
    }

    /**
     * Sends the latest settings not yet sent; an error is shown in a dialog and the settings
     * applied before stay.
     */
    public void run()
    {
        // The settings are taken under the lock, so whichever thread sends last sends the
        // settings chosen last.
        synchronized (m_sendLock) {
            int[] entities;
            int[] debugs;
            synchronized (this) {
                entities = m_newEntities;
                debugs = m_newDebugs;
                m_newEntities = null;
                m_newDebugs = null;
            }
            // Another thread has already taken and sent these settings.
            if (entities == null)
                return;
            LEStatusManager.SetStatus("Setting debug options for " + m_host);
            try {
                // The applied settings change only when setDebug returns without an IOException.
                // After a failure, the dialog still shows the settings applied before.
                m_pm.setDebug(entities, debugs);
                synchronized (this) {
                    m_entities = entities;
                    m_debugs = debugs;
                }
            }
            catch (IOException e) {
                LEDebug.getLog().logln(20, e);
                // The dialog is opened from this worker thread, not the event thread.
                new LEErrorDialog(LEUiUtils.getFrame(this), e.getMessage());
            }
            LEStatusManager.StatusComplete();
        }
    }

    /**
     * A debug output line from the router, delivered on its connection's reader thread.
     */
    public void update(LEAMFactory factory, String key, Object value)
    {
        // Called on the reader thread. A null value shows as the text "null".
        m_output.append(String.valueOf(value));
        m_output.append("\n");
    }

    /**
     * Stops showing the router's output and closes the options dialog.
     */
    public void shutdown()
    {
        // No more lines are appended after this.
        LEPMDebug.GetFactory().deleteObserver(m_host, this);
        if (m_dialog != null)
            m_dialog.dispose();
        // Cleared so that a later shutdown or click does not dispose this dialog again.
        m_dialog = null;
    }
}

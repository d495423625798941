package COM.welrefen.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog holding an LEConnectPanel: Connect closes it and logs in, Cancel or the
 * window's close box just close it.
 */
public class LEConnectDialog extends Dialog
{
    LEConnectPanel m_panel;

    LEConnectDialog(Frame parent, LELoginClient client, String host, String user, String pass)
    {
	super(LEErrorDialog.OwnerFor(parent), "Connect", true);
	setLayout(new BorderLayout());
	m_panel = new LEConnectPanel(client, this);
	m_panel.setValues(host, user, pass);
	add("Center", m_panel);
	addWindowListener(new WindowAdapter() {
	    public void windowOpened(WindowEvent e)
	    {
		// Focus is placed only once the window is open. With host and user filled in, the caret
		// lands in the password field.
		m_panel.focusEmptyField();
	    }

	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }
	});
	pack();
	setLocationRelativeTo(getOwner());
    }

    /**
     * Ask for a router to connect to, starting with empty fields and the default user.
     */
    public static void Show(Frame parent, LELoginClient client)
    {
	// The nulls keep the panel's defaults: empty host and password, and the user "!root".
	Show(parent, client, null, null, null);
    }

    /**
     * Ask for a router to connect to, with the fields filled in; a null value leaves a field at
     * its default.
     */
    public static void Show(Frame parent, LELoginClient client, String host, String user,
			    String pass)
    {
	// The dialog is modal, so this returns only after Connect, Cancel or the close box has
	// disposed it.
	new LEConnectDialog(parent, client, host, user, pass).setVisible(true);
    }
}

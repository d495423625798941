package COM.welrefen.ui;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for a router's host name, a user name and a password. Connect (or Enter in a field)
 * closes the owner window, if any, and hands the three to the login client. With an owner it
 * also has a Cancel button that closes the owner.
 */
public class LEConnectPanel extends Panel
{
    LELoginClient m_client;
    Window m_owner;
    TextField m_host;
    TextField m_user;
    TextField m_pass;

    /**
     * A panel logging in through client; owner (may be null) is closed on Connect or Cancel.
     */
    public LEConnectPanel(LELoginClient client, Window owner)
    {
	m_client = client;
	m_owner = owner;

	GridBagLayout gb = new GridBagLayout();
	setLayout(gb);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(5, 5, 5, 5);
	gbc.anchor = GridBagConstraints.WEST;

	ActionListener connect = new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		connect();
	    }
	};
	m_host = new TextField(24);
	// This is the default user; setValues with a null user leaves it in place.
	m_user = new TextField("!root", 24);
	m_pass = new TextField(24);
	// The typed password shows as asterisks.
	m_pass.setEchoChar('*');
	String[] labels = { "Router:", "User:", "Password:" };
	TextField[] fields = { m_host, m_user, m_pass };
	for (int i = 0; i < fields.length; i++) {
	    gbc.gridy = i;
	    gbc.gridx = 0;
	    Label l = new Label(labels[i]);
	    gb.setConstraints(l, gbc);
	    add(l);
	    gbc.gridx = 1;
	    gb.setConstraints(fields[i], gbc);
	    add(fields[i]);
	    // Enter in any of the three fields acts as Connect.
	    fields[i].addActionListener(connect);
	}

	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	Button b = new Button("Connect");
	b.addActionListener(connect);
	buttons.add(b);
	// Without an owner there is nothing for Cancel to close, so the button is left out.
	if (owner != null) {
	    b = new Button("Cancel");
	    b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    m_owner.dispose();
		}
	    });
	    buttons.add(b);
	}
	// The button row sits below the last field, spans both columns and is centred.
	gbc.gridy = fields.length;
	gbc.gridx = 0;
	gbc.gridwidth = 2;
	gbc.anchor = GridBagConstraints.CENTER;
	gb.setConstraints(buttons, gbc);
	add(buttons);
    }

    /**
     * Fill in the fields; a null value leaves its field as it is.
     */
    void setValues(String host, String user, String pass)
    {
	if (host != null)
	    m_host.setText(host);
	if (user != null)
	    m_user.setText(user);
	if (pass != null)
	    m_pass.setText(pass);
    }

    /**
     * Put the keyboard focus in the first empty field.
     */
    void focusEmptyField()
    {
	// The test is on the untrimmed text, so a field holding only spaces counts as filled here,
	// although connect trims it.
	if (m_host.getText().length() == 0)
	    m_host.requestFocus();
	else if (m_user.getText().length() == 0)
	    m_user.requestFocus();
	else
	    m_pass.requestFocus();
    }

    /**
     * Log in with the fields' values; without a host name nothing happens but a focus change.
     */
    void connect()
    {
	// A host of only blanks counts as empty. The user is trimmed too, but the password goes to
	// loginTo exactly as typed, spaces included.
	String host = m_host.getText().trim();
	if (host.length() == 0) {
	    m_host.requestFocus();
	    return;
	}
	// The owner is disposed before loginTo runs, so a modal dialog is closed first.
	if (m_owner != null)
	    m_owner.dispose();
	m_client.loginTo(host, m_user.getText().trim(), m_pass.getText());
    }
}

package COM.welrefen.forms;

import COM.welrefen.ui.LEErrorDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether a router may be rebooted: Reboot, Don't Reboot, or Cancel (also the window's
 * close box). It shows itself from the constructor, which returns once the user has answered
 * when the dialog is modal; it may be built on any thread.
 */
public class LERebootDialog extends Dialog
{
    /**
     * Starts true, so an unanswered dialog, or a non-modal one still open, reads as cancelled. The
     * fields are volatile because the answer is set on the event thread and read by whoever built
     * the dialog.
     */
    volatile boolean m_canceled = true;
    volatile boolean m_reboot = false;

    /**
     * lines is the message, one label per line; owner may be null.
     */
    public LERebootDialog(Frame owner, String[] lines, boolean modal)
    {
	super(LEErrorDialog.OwnerFor(owner), "Reboot", modal);
	setLayout(new BorderLayout());

	Panel text = new Panel();
	text.setLayout(new GridLayout(0, 1));
	for (int i = 0; i < lines.length; i++)
	    text.add(new Label(lines[i]));
	Panel margin = new Panel();
	margin.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
	margin.add(text);
	add("Center", margin);

	ActionListener press = new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		String cmd = e.getActionCommand();
		// "Don't Reboot" clears both flags: go on without rebooting.
		m_reboot = cmd.equals("Reboot");
		m_canceled = cmd.equals("Cancel");
		dispose();
	    }
	};
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	String[] labels = { "Reboot", "Don't Reboot", "Cancel" };
	for (int i = 0; i < labels.length; i++) {
	    Button b = new Button(labels[i]);
	    b.addActionListener(press);
	    buttons.add(b);
	}
	add("South", buttons);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		m_reboot = false;
		m_canceled = true;
		dispose();
	    }
	});
	// Packed first so the size is known when centring on the owner.
	pack();
	setLocationRelativeTo(getOwner());
	// Kept last: a modal dialog blocks here until dispose, so everything must be set up before
	// this call.
	setVisible(true);
    }

    /**
     * True when the user cancelled (or has not answered yet): nothing is to be sent.
     */
    public boolean isCanceled()
    {
	return m_canceled;
    }

    /**
     * True when the user chose Reboot.
     */
    public boolean shouldReboot()
    {
	return m_reboot;
    }
}

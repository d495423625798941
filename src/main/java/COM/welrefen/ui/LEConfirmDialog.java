package COM.welrefen.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal question with one button per choice. The caller shows it; a press closes it and hands
 * the choice's label to the client, closing the window calls the client's cancelAction.
 */
public class LEConfirmDialog extends Dialog
{
    public static final String YES = "Yes";
    public static final String NO = "No";

    LEConfirmClient m_client;
    Object m_arg;

    /**
     * Set once the dialog has answered, so a second press or close is ignored.
     */
    boolean m_answered = false;

    public LEConfirmDialog(Frame parent, LEConfirmClient client, String message,
			   String[] choices, Object arg)
    {
	super(LEErrorDialog.OwnerFor(parent), "Confirm", true);
	m_client = client;
	m_arg = arg;
	setLayout(new BorderLayout());
	add("Center", LEErrorDialog.MessagePanel(message));

	ActionListener press = new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		// answer() lets only the first press through, so a second press queued before dispose
		// never reaches the client. The dialog is gone before confirmAction runs.
		if (answer())
		    m_client.confirmAction(e.getActionCommand(), m_arg);
	    }
	};
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	for (int i = 0; i < choices.length; i++) {
	    Button b = new Button(choices[i]);
	    // The client receives the label itself, so a caller passing YES and NO as choices can
	    // compare the action against them.
	    b.setActionCommand(choices[i]);
	    b.addActionListener(press);
	    buttons.add(b);
	}
	add("South", buttons);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		if (answer())
		    m_client.cancelAction(m_arg);
	    }
	});
	pack();
	// The owner is never null here. It may be the hidden frame, and then there is no visible
	// window to centre on.
	setLocationRelativeTo(getOwner());
    }

    /**
     * Close the dialog; true the first time only. Runs on the event thread.
     */
    boolean answer()
    {
	if (m_answered)
	    return false;
	// Set before dispose, so any press or close that is still queued finds the dialog answered and
	// does nothing.
	m_answered = true;
	dispose();
	return true;
    }
}

package COM.welrefen.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A small window asking the user to wait while the caller works. It shows itself without
 * blocking and stays until hideStatus().
 */
public class LEStatusDialog extends Dialog
{
    public LEStatusDialog(Frame parent)
    {
	// Not modal, so the constructor returns and the caller can go on working.
	super(LEErrorDialog.OwnerFor(parent), "Please wait", false);
	setLayout(new BorderLayout());
	add("Center", LEErrorDialog.MessagePanel("Working, please wait..."));
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }
	});
	pack();
	// Centered on the owner only after pack has fixed the size.
	setLocationRelativeTo(getOwner());
	setVisible(true);
    }

    /**
     * Take the window down.
     */
    public void hideStatus()
    {
	dispose();
    }
}

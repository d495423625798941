package COM.welrefen.ui;

import COM.welrefen.util.LEStatusManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that shows the progress of a piece of work and lets the user cancel it. The
 * caller starts a Thread on the dialog and then shows it: run() does the client's work and
 * closes the dialog, even when it ends before the dialog is shown.
 */
public class LEActionDialog extends Dialog implements Runnable
{
    LEActionClient m_client;
    LEStatusBar m_status;

    /**
     * Set once the dialog is to close (the work ended or was cancelled); never cleared.
     */
    volatile boolean m_done = false;

    /**
     * A dialog whose status bar shows the given text and every status the manager (may be null)
     * is notified with.
     */
    public LEActionDialog(Frame parent, String title, LEActionClient client,
			  LEStatusManager mgr)
    {
	// Modal: showing it blocks the caller until it is disposed.
	super(LEErrorDialog.OwnerFor(parent), title, true);
	m_client = client;
	setLayout(new BorderLayout(5, 5));
	m_status = new LEStatusBar(2, mgr);
	add("Center", m_status);

	Button cancel = new Button("Cancel");
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		cancel();
	    }
	});
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	buttons.add(cancel);
	add("South", buttons);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		cancel();
	    }

	    public void windowOpened(WindowEvent e)
	    {
		// The work may have ended while the dialog was being shown.
		if (m_done)
		    dispose();
	    }
	});
	pack();
	Dimension d = getSize();
	// At least 360 pixels wide so the status lines have room; the height stays as packed.
	setSize(Math.max(d.width, 360), d.height);
	setLocationRelativeTo(getOwner());
    }

    public LEStatusBar getStatusBar()
    {
	return m_status;
    }

    /**
     * Runs the client's work on the calling thread, then closes the dialog.
     */
    public void run()
    {
	try {
	    // actionDone runs even when actionStart throws, and close runs even when actionDone
	    // throws.
	    try {
		m_client.actionStart(this);
	    }
	    finally {
		m_client.actionDone(this);
	    }
	}
	finally {
	    close();
	}
    }

    /**
     * Shows the dialog, unless its work has already ended.
     */
    public void setVisible(boolean b)
    {
	// If the work ended before the caller shows the dialog, a modal show would block with nothing
	// left to dispose it.
	if (b && m_done)
	    return;
	super.setVisible(b);
    }

    /**
     * Cancel pressed or the window closed: the client is told, and the dialog closes.
     */
    void cancel()
    {
	// A cancel after the work has ended, or a second cancel, does nothing.
	if (m_done)
	    return;
	m_client.actionCancel(this);
	close();
    }

    /**
     * Close from any thread; a dialog not shown yet closes as soon as it opens.
     */
    void close()
    {
	// Set before the dispose is queued, so windowOpened and setVisible already see it.
	m_done = true;
	// dispose runs on the event thread, whichever thread calls close.
	EventQueue.invokeLater(new Runnable() {
	    public void run()
	    {
		dispose();
	    }
	});
    }
}

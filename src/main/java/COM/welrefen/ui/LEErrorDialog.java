package COM.welrefen.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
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
import java.util.StringTokenizer;

/**
 * A modal message box with an OK button. It shows itself from its constructor and returns once
 * the user has closed it. It may be raised from any thread, with or without a parent.
 */
public class LEErrorDialog extends Dialog
{
    /**
     * Owner of the dialogs raised before any window exists; never shown.
     */
    static Frame s_hidden = null;

    /**
     * Show a message; a null or empty one reads "Unknown error".
     */
    public LEErrorDialog(Frame parent, String msg)
    {
	// A message made only of newlines is not empty, so it yields a panel with no labels at all.
	this(parent, "Error",
	     MessagePanel((msg == null || msg.length() == 0) ? "Unknown error" : msg));
    }

    /**
     * A modal box with this title showing body above an OK button; shown at once.
     */
    LEErrorDialog(Frame parent, String title, Component body)
    {
	// OwnerFor never returns null, so the dialog can be modal and centred even before the main
	// window exists.
	super(OwnerFor(parent), title, true);
	setLayout(new BorderLayout());
	add("Center", body);

	Button ok = new Button("OK");
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e)
	    {
		dispose();
	    }
	});
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	buttons.add(ok);
	add("South", buttons);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }
	});
	pack();
	setLocationRelativeTo(getOwner());
	// On a modal dialog this blocks until OK or the close box disposes it, so the constructor
	// returns only after the user answers.
	setVisible(true);
    }

    /**
     * The Frame to own a dialog: the given one, else the program's main window, else a hidden
     * Frame.
     */
    public static synchronized Frame OwnerFor(Frame parent)
    {
	// Synchronized because dialogs may be raised from several threads at once; every one of them
	// must share the single hidden frame.
	if (parent != null)
	    return parent;
	if (LEUiUtils.GetBaseFrame() != null)
	    return LEUiUtils.GetBaseFrame();
	if (s_hidden == null)
	    s_hidden = new Frame();
	return s_hidden;
    }

    /**
     * A panel showing a text one label per line, with a margin around it.
     */
    static Panel MessagePanel(String text)
    {
	Panel lines = new Panel();
	// One column, with as many rows as the text has lines.
	lines.setLayout(new GridLayout(0, 1));
	// Runs of newlines produce no blank labels: empty lines are dropped. A carriage return stays
	// part of its line.
	StringTokenizer st = new StringTokenizer(text, "\n");
	while (st.hasMoreTokens())
	    lines.add(new Label(st.nextToken()));

	Panel margin = new Panel();
	// The gaps, 15 across and 10 down, give the margin around the text.
	margin.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
	margin.add(lines);
	return margin;
    }
}

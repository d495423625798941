package COM.welrefen.ui;

import COM.welrefen.util.LEAppInfo;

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
 * The modal About box: the program's name and version, and an OK button.
 */
public class LEAboutDialog extends Dialog
{
    LEAboutDialog(Frame parent)
    {
	super(LEErrorDialog.OwnerFor(parent), "About " + LEAppInfo.getAppName(), true);
	setLayout(new BorderLayout());

	Panel lines = new Panel();
	lines.setLayout(new GridLayout(0, 1));
	Label name = new Label(LEAppInfo.getAppName(), Label.CENTER);
	name.setFont(LEFont.getBoldFont());
	lines.add(name);
	lines.add(new Label("Version " + LEAppInfo.getAppVersion(), Label.CENTER));
	Panel margin = new Panel();
	margin.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 15));
	margin.add(lines);
	add("Center", margin);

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
    }

    /**
     * Show the About box; returns when it is closed.
     */
    public static void Show(Frame parent)
    {
	new LEAboutDialog(parent).setVisible(true);
    }
}

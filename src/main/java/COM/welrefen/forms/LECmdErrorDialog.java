package COM.welrefen.forms;

import COM.welrefen.model.LEConfigFacility;
import COM.welrefen.util.LEVector;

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
 * Shows the error lines of a command a router refused, titled with the router's host name. It
 * is modal and shows itself from the constructor, which returns once the user has pressed OK.
 */
public class LECmdErrorDialog extends Dialog
{
    /**
     * owner may be null; errors holds the lines to show, one label each.
     */
    public LECmdErrorDialog(Frame owner, LEConfigFacility facility, LEVector errors)
    {
	super(LERebootDialog.OwnerFor(owner), facility.getPortMaster().getHostname(), true);
	setLayout(new BorderLayout());

	Panel text = new Panel();
	text.setLayout(new GridLayout(0, 1));
	for (int i = 0; i < errors.size(); i++)
	    text.add(new Label(String.valueOf(errors.elementAt(i))));
	Panel margin = new Panel();
	margin.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
	margin.add(text);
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
	setVisible(true);
    }
}

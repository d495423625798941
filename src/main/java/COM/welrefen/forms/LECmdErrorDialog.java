package COM.welrefen.forms;

import COM.welrefen.model.LEConfigFacility;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.util.LEVector;

import java.awt.Frame;

/**
 * Shows the error lines of a command a router refused, under the router's host name. It is
 * modal and shows itself from the constructor, which returns once the user has pressed OK.
 */
public class LECmdErrorDialog extends LEErrorDialog
{
    /**
     * owner may be null; errors holds the lines to show.
     */
    public LECmdErrorDialog(Frame owner, LEConfigFacility facility, LEVector errors)
    {
	// Message runs before the dialog exists, so facility must not be null.
	super(owner, Message(facility, errors));
    }

    static String Message(LEConfigFacility facility, LEVector errors)
    {
	// Example: host "pm1" with errors {"set x 1", "Bad value"} gives "pm1:\nset x 1\nBad value".
	StringBuffer b = new StringBuffer(facility.getPortMaster().getHostname()).append(':');
	for (int i = 0; i < errors.size(); i++)
	    b.append('\n').append(errors.elementAt(i));
	return b.toString();
    }
}

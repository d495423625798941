package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.util.StringTokenizer;

/**
 * One port of a router, keyed by its name.
 */
public class LEPort extends LEConfig
{
    public LEPort()
    {
    }

    /**
     * Resets the port: sends "reset &lt;port name&gt;" through the owning router.
     * @return null on success, else the lines of the error.
     */
    public LEVector reset()
    {
	LEPortMaster pm = getPortMaster();
	LEVector errors = new LEVector();
	if (pm == null) {
	    errors.addElement("Port " + m_key + " belongs to no router");
	    return errors;
	}
	// The key goes into the command as it is, so it must be the name the router uses for the port.
	LEPMCommand c = pm.execute("reset " + m_key);
	if (c.getStatus()) {
	    return null;
	}
	// The reply is split on CR and LF; blank lines produce no entry.
	StringTokenizer lines = new StringTokenizer(c.getResult(), "\r\n");
	while (lines.hasMoreTokens()) {
	    errors.addElement(lines.nextToken());
	}
	// An empty reply to a failed command still gives a non-empty list, so null always means
	// success.
	if (errors.size() == 0) {
	    errors.addElement("Reset of port " + m_key + " failed");
	}
	return errors;
    }
}

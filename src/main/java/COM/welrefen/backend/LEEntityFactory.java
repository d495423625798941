package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LETokenizer;

/**
 * A factory that turns the data a router pushes into messages and delivers them to the
 * observers registered under that router's host name.
 */
public abstract class LEEntityFactory extends LEAMFactory
{
    LEEntityFactory()
    {
    }

    /**
     * The message for an instance of a class code, or null when the code has no message class.
     */
    abstract LEEntityMessage createMessage(int correlator, int classCode, String mid);

    /**
     * Reads the rest of a push frame after its correlator, `<class code> "<instance>"` and then
     * `<index> "<value>"` pairs up to the end marker 65535, and notifies the message under host.
     */
    void dispatch(String host, int correlator, LETokenizer tok)
    {
        // Example: `196608 "m1" 2 "1" 275 "3" 65535` gives a modem delta with state 1 on board
        // "3".
        int classCode = tok.getNextInt();
        String mid = tok.getNextQuotedString();
        LEEntityMessage msg = createMessage(correlator, classCode, mid);
        if (msg == null) {
            LEDebug.getLog().logln(20, "No message class for: " + classCode);
            return;
        }
        int idx = tok.getNextInt();
        // A frame that ends without 65535 makes getNextInt throw. The event thread logs it, and
        // the message is not delivered.
        while (idx != 65535) {
            msg.setAttribute(idx, tok.getNextQuotedString());
            idx = tok.getNextInt();
        }
        // This runs on the port master's event thread, not its reader.
        notifyObservers(host, msg);
    }
}

package COM.welrefen.backend;

/**
 * A monitored syslog instance (class 327680); the instance names it. Attribute indexes: 275
 * board; no other attribute is read.
 */
public class LEMonSyslogMessage extends LEEntityMessage
{
    LEMonSyslogMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        // Every index but 275 is ignored, so the message carries only its instance and its board.
        switch (attributeIdx) {
        case 275:
            setBoard(attrValue);
            break;
        }
    }
}

/*
 * Gathers the monitored values of one session from attribute updates. Port, user, host, type,
 * direction, status, modem and both times are kept as the router's text, and the three byte
 * counters as longs. Each call to setAttribute changes at most one field, so a partial update
 * leaves the others as they were.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the full monitored state of one session (class 65536); the instance names the session.
 * Attribute indexes: 1 port name, 2 user name, 3 destination host, 4 port type, 5 direction,
 * 6 status, 7 modem, 8 start time, 9 idle time, 10 input bytes, 11 output bytes, 12 pending
 * bytes, 275 board.
 */
public class LEMonSessionsMessage extends LEEntityMessage
{
    /**
     * Text fields start as "" and store attrValue unchanged, so a null from the caller reaches the
     * getters.
     */
    String m_portName = "";
    String m_username = "";
    String m_hostname = "";
    String m_portType = "";
    String m_direction = "";
    String m_status = "";
    String m_modem = "";
    /**
     * Start and idle times stay as text; nothing here parses or compares them.
     */
    String m_startTime = "";
    String m_idleTime = "";
    /**
     * Byte counters start at 0 and use long, so totals above 2147483647 still parse.
     */
    long   m_inputBytes;
    long   m_outputBytes;
    long   m_pendingBytes;

    LEMonSessionsMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public String getPortName()
    {
        return m_portName;
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getHostname()
    {
        return m_hostname;
    }

    public String getPortType()
    {
        return m_portType;
    }

    public String getDirection()
    {
        return m_direction;
    }

    public String getStatus()
    {
        return m_status;
    }

    public String getModem()
    {
        return m_modem;
    }

    public String getStartTime()
    {
        return m_startTime;
    }

    public String getIdleTime()
    {
        return m_idleTime;
    }

    public long getInputBytes()
    {
        return m_inputBytes;
    }

    public long getOutputBytes()
    {
        return m_outputBytes;
    }

    public long getPendingBytes()
    {
        return m_pendingBytes;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            // Only cases 10 to 12 parse their value; the other listed cases store it as is, and
            // indexes not listed are ignored.
            switch (attributeIdx) {
            case 1:
                m_portName = attrValue;
                break;
            case 2:
                m_username = attrValue;
                break;
            case 3:
                m_hostname = attrValue;
                break;
            case 4:
                m_portType = attrValue;
                break;
            case 5:
                m_direction = attrValue;
                break;
            case 6:
                m_status = attrValue;
                break;
            case 7:
                m_modem = attrValue;
                break;
            case 8:
                m_startTime = attrValue;
                break;
            case 9:
                m_idleTime = attrValue;
                break;
            case 10:
                m_inputBytes = Long.parseLong(attrValue);
                break;
            case 11:
                m_outputBytes = Long.parseLong(attrValue);
                break;
            case 12:
                m_pendingBytes = Long.parseLong(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            // A byte count that does not parse, such as "1,024" for index 10, keeps m_inputBytes
            // unchanged because the comma is rejected. The error is logged at level 20, and
            // setAttribute returns normally.
            LEDebug.getLog().logln(20, e);
        }
    }
}

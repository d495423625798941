/*
 * Gathers the monitored values of one modem from attribute updates, each of which sets one field
 * and leaves the rest. Port, protocol, compression and rates are kept as text, and the state code
 * and counters as numbers, all exposed through getters. Updates may arrive in any order.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the full monitored state of one modem (class 196608); the instance is the modem number.
 * Attribute indexes: 1 port name, 2 state (an int code, see LEModem.ConvertState), 3 protocol,
 * 4 compression, 5 receive rate, 6 transmit rate, 7 receive count, 8 transmit count,
 * 9 renegotiations, 10 retrains, 11 calls, 275 board.
 */
public class LEMonModemsMessage extends LEEntityMessage
{
    /**
     * Text fields start as empty strings and take attrValue as given, so a null value makes the
     * getter return null.
     */
    String m_portName = "";
    /**
     * This is the raw state code, 0 until attribute 2 parses; it is not translated here.
     */
    int    m_state;
    String m_protocol = "";
    String m_compression = "";
    String m_rxRate = "";
    String m_txRate = "";
    /**
     * Counters are long and start at 0.
     */
    long   m_rxCount;
    long   m_txCount;
    long   m_renegotiate;
    long   m_retrain;
    long   m_calls;

    LEMonModemsMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public String getPortName()
    {
        return m_portName;
    }

    public int getState()
    {
        return m_state;
    }

    public String getProtocol()
    {
        return m_protocol;
    }

    public String getCompression()
    {
        return m_compression;
    }

    /**
     * The rate is returned as the router's text and is not parsed into a number.
     */
    public String getRXRate()
    {
        return m_rxRate;
    }

    public String getTXRate()
    {
        return m_txRate;
    }

    public long getRXCount()
    {
        return m_rxCount;
    }

    public long getTXCount()
    {
        return m_txCount;
    }

    public long getRenegotiate()
    {
        return m_renegotiate;
    }

    public long getRetrain()
    {
        return m_retrain;
    }

    public long getCalls()
    {
        return m_calls;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            // Cases 2 and 7 to 11 parse their value, the other listed cases store it as is, and
            // indexes not listed are ignored.
            switch (attributeIdx) {
            case 1:
                m_portName = attrValue;
                break;
            case 2:
                m_state = Integer.parseInt(attrValue);
                break;
            case 3:
                m_protocol = attrValue;
                break;
            case 4:
                m_compression = attrValue;
                break;
            case 5:
                m_rxRate = attrValue;
                break;
            case 6:
                m_txRate = attrValue;
                break;
            case 7:
                m_rxCount = Long.parseLong(attrValue);
                break;
            case 8:
                m_txCount = Long.parseLong(attrValue);
                break;
            case 9:
                m_renegotiate = Long.parseLong(attrValue);
                break;
            case 10:
                m_retrain = Long.parseLong(attrValue);
                break;
            case 11:
                m_calls = Long.parseLong(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            // A bad number, such as "fast" for index 7, aborts only that one update. m_rxCount
            // keeps its earlier value, and the error is logged at level 20 rather than thrown to
            // the caller.
            LEDebug.getLog().logln(20, e);
        }
    }
}

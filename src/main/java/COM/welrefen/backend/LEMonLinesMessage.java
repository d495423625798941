/*
 * Collects a full monitoring view of one line: two up/down status strings plus the same receive
 * level and counters as the delta message. It keeps no change flags, so every getter simply
 * returns the last stored value or its default.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

public class LEMonLinesMessage extends LEEntityMessage
{
    public static final String LINE = "line";
    public static final String DASH = "-";
    public static final String UP = "up";
    public static final String DOWN = "down";
    public static final String ONE = "1";
    /**
     * Both statuses read "-" until their attribute arrives.
     */
    String m_status = DASH;
    String m_status2 = DASH;
    String m_recvLevel;
    long   m_blueAlarm;
    long   m_yellowAlarm;
    long   m_carrierLoss;
    long   m_syncLoss;
    long   m_bipolarError;
    long   m_crcError;


    public LEMonLinesMessage(int correlator, String lineID)
    {
        super(correlator, LINE + lineID);
    }

    public String getStatus()
    {
        return m_status;
    }

    public String getStatus2()
    {
        return m_status2;
    }

    public String getRecvLevel()
    {
        return m_recvLevel;
    }

    public long getBlueAlarm()
    {
        return m_blueAlarm;
    }

    public long getYellowAlarm()
    {
        return m_yellowAlarm;
    }

    public long getCarrierLoss()
    {
        return m_carrierLoss;
    }

    public long getSyncLoss()
    {
        return m_syncLoss;
    }
    
    public long getBIPolarError()
    {
        return m_bipolarError;
    }

    public long getCRCError()
    {
        return m_crcError;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            switch (attributeIdx) {
            // Index 17 reads "1" as up and any other text, such as "0", as down; a null value
            // throws inside equals and is caught below, leaving the status unchanged.
            case 17:
                if (attrValue.equals(ONE)) {
                    m_status = UP;
                }
                else {
                    m_status = DOWN;
                }
                break;
            // Index 53 uses the opposite sense: "1" means down and anything else means up.
            case 53:
                if (attrValue.equals(ONE)) {
                    m_status2 = DOWN;
                }
                else {
                    m_status2 = UP;
                }
                break;
            // The receive level is kept as raw text and is never parsed.
            case 28:
                m_recvLevel = attrValue;
                break;
            case 29:
                // Bad numeric text throws before the assignment, so the previous count stays.
                m_blueAlarm = Long.parseLong(attrValue);
                break;
            case 30:
                m_yellowAlarm = Long.parseLong(attrValue);
                break;
            case 31:
                m_carrierLoss = Long.parseLong(attrValue);
                break;
            case 32:
                m_syncLoss = Long.parseLong(attrValue);
                break;
            case 33:
                m_bipolarError = Long.parseLong(attrValue);
                break;
            case 34:
                m_crcError = Long.parseLong(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            LEDebug.getLog().logln(20, e);
        }
    }
}

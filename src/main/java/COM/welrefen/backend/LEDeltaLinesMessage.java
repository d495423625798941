/*
 * Holds a changed-only snapshot of one line's receive level and six counters, which setAttribute
 * fills one attribute at a time. Each value is paired with a flag that records whether it arrived.
 * Readers should check the matching get...Changed method before trusting a getter, because an
 * unset counter still reads 0 and an unset receive level reads null.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

public class LEDeltaLinesMessage extends LEEntityMessage
{
    public static final String LINE = "line";
    /**
     * Numeric values default to 0 and the receive level to null until setAttribute stores them.
     */
    String        m_recvLevel;
    long          m_blueAlarm;
    long          m_yellowAlarm;
    long          m_carrierLoss;
    long          m_syncLoss;
    long          m_bipolarError;
    long          m_crcError;

    /*
     * TRUE if the data has been updated
     */
    boolean       m_recvLevelChanged = false;
    boolean       m_blueAlarmChanged = false;
    boolean       m_yellowAlarmChanged = false;
    boolean       m_carrierLossChanged = false;
    boolean       m_syncLossChanged = false;
    boolean       m_bipolarErrorChanged = false;
    boolean       m_crcErrorChanged = false;


    public LEDeltaLinesMessage(int correlator, String lineID)
    {
        // The entity name is the line prefix followed by the caller's ID, so line ID "3" yields
        // "line3".
        super(correlator, LINE + lineID);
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

    public boolean getRecvLevelChanged()
    {
        return m_recvLevelChanged;
    }

    public boolean getBlueAlarmChanged()
    {
        return m_blueAlarmChanged;
    }

    public boolean getYellowAlarmChanged()
    {
        return m_yellowAlarmChanged;
    }

    public boolean getCarrierLossChanged()
    {
        return m_carrierLossChanged;
    }

    public boolean getSyncLossChanged()
    {
        return m_syncLossChanged;
    }
    
    public boolean getBIPolarErrorChanged()
    {
        return m_bipolarErrorChanged;
    }

    public boolean getCRCErrorChanged()
    {
        return m_crcErrorChanged;
    }

    /**
     * Maps an attribute index to one field: 28 stores the text as is, 29 to 34 parse it as a long,
     * 275 goes to setBoard, and any other index is silently ignored.
     */
    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            switch (attributeIdx) {
            case 28:
                m_recvLevel = attrValue;
                m_recvLevelChanged = true;
                break;
            case 29:
                // Long.parseLong throws before the assignment on bad or null text, so the field
                // and its flag keep their old values; for example "12x" leaves both m_blueAlarm
                // and m_blueAlarmChanged untouched.
                m_blueAlarm = Long.parseLong(attrValue);
                m_blueAlarmChanged = true;
                break;
            case 30:
                m_yellowAlarm = Long.parseLong(attrValue);
                m_yellowAlarmChanged = true;
                break;
            case 31:
                m_carrierLoss = Long.parseLong(attrValue);
                m_carrierLossChanged = true;
                break;
            case 32:
                m_syncLoss = Long.parseLong(attrValue);
                m_syncLossChanged = true;
                break;
            case 33:
                m_bipolarError = Long.parseLong(attrValue);
                m_bipolarErrorChanged = true;
                break;
            case 34:
                m_crcError = Long.parseLong(attrValue);
                m_crcErrorChanged = true;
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

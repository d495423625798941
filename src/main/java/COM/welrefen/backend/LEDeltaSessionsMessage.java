package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the changed values of one session from a delta update (class 65536), with a flag per
 * value telling whether this message carried it. Attribute indexes (those of
 * LEMonSessionsMessage): 6 status, 10 input bytes, 11 output bytes, 12 pending bytes, 275 board;
 * other indexes are ignored.
 */
public class LEDeltaSessionsMessage extends LEEntityMessage
{
    /**
     * Each value holds only when its flag is true; otherwise it is "" or 0.
     */
    String  m_status = "";
    long    m_inputBytes;
    long    m_outputBytes;
    long    m_pendingBytes;

    boolean m_statusChanged = false;
    boolean m_inputBytesChanged = false;
    boolean m_outputBytesChanged = false;
    boolean m_pendingBytesChanged = false;

    LEDeltaSessionsMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public String getStatus()
    {
        return m_status;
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

    public boolean getStatusChanged()
    {
        return m_statusChanged;
    }

    public boolean getInputBytesChanged()
    {
        return m_inputBytesChanged;
    }

    public boolean getOutputBytesChanged()
    {
        return m_outputBytesChanged;
    }

    public boolean getPendingBytesChanged()
    {
        return m_pendingBytesChanged;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        // A value that does not parse leaves its field and flag as they were.
        try {
            switch (attributeIdx) {
            case 6:
                // The status is kept as text, so index 6 always sets its flag.
                m_status = attrValue;
                m_statusChanged = true;
                break;
            case 10:
                // The counts are long, so values beyond the int range fit.
                m_inputBytes = Long.parseLong(attrValue);
                m_inputBytesChanged = true;
                break;
            case 11:
                m_outputBytes = Long.parseLong(attrValue);
                m_outputBytesChanged = true;
                break;
            case 12:
                m_pendingBytes = Long.parseLong(attrValue);
                m_pendingBytesChanged = true;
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

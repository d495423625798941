/*
 * Collects the packet counts of one interface from a single delta push: LEDeltaFactory creates it,
 * LEEntityFactory.dispatch feeds each index and value pair to setAttribute, and observers of the
 * host name read a count only where its flag is set.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the changed packet counts of one interface from a delta update (class 1179648).
 * Attribute indexes (those of LEMonIfacesMessage): 2 input packets, 3 output packets, 275 board;
 * other indexes are ignored.
 */
public class LEDeltaIfacesMessage extends LEEntityMessage
{
    long    m_inPackets;
    long    m_outPackets;

    /**
     * A flag stays false when the push did not carry that count, which then reads 0.
     */
    boolean m_inPacketsChanged = false;
    boolean m_outPacketsChanged = false;

    LEDeltaIfacesMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public long getInPackets()
    {
        return m_inPackets;
    }

    public long getOutPackets()
    {
        return m_outPackets;
    }

    public boolean getInPacketsChanged()
    {
        return m_inPacketsChanged;
    }

    public boolean getOutPacketsChanged()
    {
        return m_outPacketsChanged;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        // A count that does not parse, such as "12x" for index 2, is logged and leaves both count
        // and flag as they were.
        try {
            switch (attributeIdx) {
            case 2:
                m_inPackets = Long.parseLong(attrValue);
                m_inPacketsChanged = true;
                break;
            case 3:
                m_outPackets = Long.parseLong(attrValue);
                m_outPacketsChanged = true;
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

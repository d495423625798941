/*
 * Collects the counters of one interface as attribute updates arrive through setAttribute, each
 * stored on its own field and read back by getters. Counters are parsed as long, so values past
 * the int range still fit. A failed parse changes nothing and is only logged.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the full monitored state of one interface (class 1179648); the instance names the
 * interface. Attribute indexes: 1 interface name, 2 input packets, 3 output packets, 4 input
 * errors, 5 output errors, 6 collisions, 7 resets, 8 queue, 275 board.
 */
public class LEMonIfacesMessage extends LEEntityMessage
{
    /**
     * Attribute 1 stores its value without parsing, so even a null replaces the instance name set
     * in the constructor.
     */
    String m_interfaceName;
    /**
     * Counters default to 0 until reported.
     */
    long   m_inPackets;
    long   m_outPackets;
    long   m_inErrors;
    long   m_outErrors;
    long   m_collisions;
    long   m_resets;
    long   m_queue;

    LEMonIfacesMessage(int correlator, String mid)
    {
        super(correlator, mid);
        // The interface name is the instance name unless the router reports another.
        m_interfaceName = mid;
    }

    public String getInterfaceName()
    {
        return m_interfaceName;
    }

    public long getInPackets()
    {
        return m_inPackets;
    }

    public long getOutPackets()
    {
        return m_outPackets;
    }

    public long getInErrors()
    {
        return m_inErrors;
    }

    public long getOutErrors()
    {
        return m_outErrors;
    }

    public long getCollisions()
    {
        return m_collisions;
    }

    public long getResets()
    {
        return m_resets;
    }

    public long getQueue()
    {
        return m_queue;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            // Indexes not listed are ignored, and case 1 is the only one that stores its text
            // unchecked.
            switch (attributeIdx) {
            case 1:
                m_interfaceName = attrValue;
                break;
            case 2:
                m_inPackets = Long.parseLong(attrValue);
                break;
            case 3:
                m_outPackets = Long.parseLong(attrValue);
                break;
            case 4:
                m_inErrors = Long.parseLong(attrValue);
                break;
            case 5:
                m_outErrors = Long.parseLong(attrValue);
                break;
            case 6:
                m_collisions = Long.parseLong(attrValue);
                break;
            case 7:
                m_resets = Long.parseLong(attrValue);
                break;
            case 8:
                m_queue = Long.parseLong(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            // A counter that fails Long.parseLong, such as an empty string for index 6, leaves
            // m_collisions at its earlier value. The failure is logged at level 20 and not passed
            // to the caller.
            LEDebug.getLog().logln(20, e);
        }
    }
}

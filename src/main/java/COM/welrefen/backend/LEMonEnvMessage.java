package COM.welrefen.backend;

import COM.welrefen.util.LEVector;

import java.util.Hashtable;

/**
 * Holds the environment of the chassis (class 3342336): power, power supplies, fans and the
 * temperature and power of each board that reports them. Attribute indexes: 1 maximum power,
 * 2 used power, 3 required power (watts), 4 top, 5 middle and 6 bottom power supply ("removed",
 * "present" or "working"), 7 primary DC, 8 secondary DC, 9 to 12 fans 1 to 4 ("off" when failed),
 * 100 + slot the temperature (degrees C) and 200 + slot the power (watts) of the board in that
 * slot (slots below 75, as 275 stays the board), 275 board.
 */
public class LEMonEnvMessage extends LEEntityMessage
{
    public static final String TOP = "top";
    public static final String MIDDLE = "middle";
    public static final String BOTTOM = "bottom";

    /**
     * Every value stays "" until reported, and is kept as the router sent it, not parsed.
     */
    String    m_maxPower = "";
    String    m_usedPower = "";
    String    m_reqPower = "";
    String    m_primaryDC = "";
    String    m_secondaryDC = "";
    /**
     * Keyed by TOP, MIDDLE and BOTTOM; a position never reported reads as "".
     */
    Hashtable m_supplies = new Hashtable();
    /**
     * Fan n is kept at index n - 1.
     */
    String[]  m_fans = { "", "", "", "" };
    /** Slots in the order they were first reported. */
    LEVector  m_boards = new LEVector();
    Hashtable m_temps = new Hashtable();
    Hashtable m_powers = new Hashtable();

    LEMonEnvMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public String getMaxPower()
    {
        return m_maxPower;
    }

    public String getUsedPower()
    {
        return m_usedPower;
    }

    public String getReqPower()
    {
        return m_reqPower;
    }

    /**
     * The state of the power supply at position "top", "middle" or "bottom"; "" when unreported.
     */
    public String getPowerSupply(String pos)
    {
        String s = (String)m_supplies.get(pos);
        return (s == null) ? "" : s;
    }

    public String getPrimaryDC()
    {
        return m_primaryDC;
    }

    public String getSecondaryDC()
    {
        return m_secondaryDC;
    }

    /**
     * The state of fan n (1 to 4); "" when unreported or n is out of range.
     */
    public String getFan(int n)
    {
        if (n < 1 || n > m_fans.length) {
            return "";
        }
        return m_fans[n - 1];
    }

    /**
     * The slots ("0", "1"...) of the boards that reported a temperature or power.
     */
    public LEVector getBoards()
    {
        return m_boards;
    }

    public String getBoardTemp(String slot)
    {
        String s = (String)m_temps.get(slot);
        return (s == null) ? "" : s;
    }

    public String getBoardPower(String slot)
    {
        String s = (String)m_powers.get(slot);
        return (s == null) ? "" : s;
    }

    /**
     * Slots are keyed by their decimal text. A slot that reports both temperature and power is
     * listed once in m_boards, at its first report.
     */
    void putBoardValue(Hashtable table, int slot, String value)
    {
        String key = Integer.toString(slot);
        if (!m_boards.contains(key)) {
            m_boards.addElement(key);
        }
        table.put(key, value);
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        // Hashtable rejects a null value. Returning here also keeps a null from replacing an
        // earlier value.
        if (attrValue == null) {
            return;
        }
        switch (attributeIdx) {
        case 1:
            m_maxPower = attrValue;
            break;
        case 2:
            m_usedPower = attrValue;
            break;
        case 3:
            m_reqPower = attrValue;
            break;
        case 4:
            m_supplies.put(TOP, attrValue);
            break;
        case 5:
            m_supplies.put(MIDDLE, attrValue);
            break;
        case 6:
            m_supplies.put(BOTTOM, attrValue);
            break;
        case 7:
            m_primaryDC = attrValue;
            break;
        case 8:
            m_secondaryDC = attrValue;
            break;
        case 9:
        case 10:
        case 11:
        case 12:
            // Index 9 is fan 1 at m_fans[0]; index 12 is fan 4 at m_fans[3].
            m_fans[attributeIdx - 9] = attrValue;
            break;
        case 275:
            setBoard(attrValue);
            break;
        default:
            // Example: 103 stores the temperature of slot "3" and 215 the power of slot "15". 275
            // never gets here because its case comes first. Other indexes are ignored.
            if (attributeIdx >= 100 && attributeIdx < 200) {
                putBoardValue(m_temps, attributeIdx - 100, attrValue);
            }
            else if (attributeIdx >= 200 && attributeIdx < 300) {
                putBoardValue(m_powers, attributeIdx - 200, attrValue);
            }
            break;
        }
    }
}

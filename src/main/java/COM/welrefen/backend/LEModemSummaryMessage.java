/*
 * Keeps per-state modem counts for one board. The counts are filled one attribute at a time
 * through setAttribute and read back through plain getters. Each counter starts at 0 and holds the
 * last value that parsed, and the board goes through the inherited setBoard.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Counts the modems of one board by state (class 2883584). Attribute indexes: 1 total, 2 dead,
 * 3 in error, 4 administratively down, 5 in test, 6 ready, 7 bound, 8 connecting,
 * 9 established, 275 board.
 */
public class LEModemSummaryMessage extends LEEntityMessage
{
    /**
     * Counters default to 0, so a getter cannot tell an unreported state from a reported zero.
     */
    int m_total;
    int m_dead;
    int m_error;
    int m_admin;
    int m_test;
    int m_ready;
    int m_bound;
    int m_conn;
    int m_estab;

    LEModemSummaryMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public int getTotal()
    {
        return m_total;
    }

    public int getDeadCount()
    {
        return m_dead;
    }

    public int getErrorCount()
    {
        return m_error;
    }

    public int getAdminCount()
    {
        return m_admin;
    }

    public int getTestCount()
    {
        return m_test;
    }

    public int getReadyCount()
    {
        return m_ready;
    }

    public int getBoundCount()
    {
        return m_bound;
    }

    public int getConnCount()
    {
        return m_conn;
    }

    public int getEstabCount()
    {
        return m_estab;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            // Indexes not listed, such as 10, fall through the switch and are ignored without
            // logging.
            switch (attributeIdx) {
            case 1:
                m_total = Integer.parseInt(attrValue);
                break;
            case 2:
                m_dead = Integer.parseInt(attrValue);
                break;
            case 3:
                m_error = Integer.parseInt(attrValue);
                break;
            case 4:
                m_admin = Integer.parseInt(attrValue);
                break;
            case 5:
                m_test = Integer.parseInt(attrValue);
                break;
            case 6:
                m_ready = Integer.parseInt(attrValue);
                break;
            case 7:
                m_bound = Integer.parseInt(attrValue);
                break;
            case 8:
                m_conn = Integer.parseInt(attrValue);
                break;
            case 9:
                m_estab = Integer.parseInt(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            // A value that does not parse as an int, such as "12a" for index 2, throws before the
            // assignment. m_dead then keeps its earlier value, and the error is only logged at
            // level 20.
            LEDebug.getLog().logln(20, e);
        }
    }
}

/*
 * Keeps per-kind session counts for one board, filled one attribute at a time through setAttribute
 * and read back by getters. The board name goes through the inherited setBoard.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Counts the sessions of one board by kind (class 3014656). Attribute indexes: 1 total (the
 * sessions the board can hold), 2 ISDN, 3 56K, 4 V.34, 5 other, 275 board.
 */
public class LESessionSummaryMessage extends LEEntityMessage
{
    /**
     * Counts start at 0, and the kind counts are never checked against m_total, so their sum may
     * differ from it.
     */
    int m_total;
    int m_isdn;
    int m_56k;
    int m_v34;
    int m_other;

    LESessionSummaryMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public int getTotal()
    {
        return m_total;
    }

    public int getISDNCount()
    {
        return m_isdn;
    }

    public int get56KCount()
    {
        return m_56k;
    }

    public int getV34Count()
    {
        return m_v34;
    }

    public int getOtherCount()
    {
        return m_other;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        try {
            switch (attributeIdx) {
            case 1:
                m_total = Integer.parseInt(attrValue);
                break;
            case 2:
                m_isdn = Integer.parseInt(attrValue);
                break;
            case 3:
                m_56k = Integer.parseInt(attrValue);
                break;
            case 4:
                m_v34 = Integer.parseInt(attrValue);
                break;
            case 5:
                m_other = Integer.parseInt(attrValue);
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            // An unparsable count, such as "" for index 3, leaves m_56k as it was, and the error
            // is logged at level 20.
            LEDebug.getLog().logln(20, e);
        }
    }
}

package COM.welrefen.backend;

/**
 * The memory summary of a board (class 2949120). Attribute indexes: 275 board; no other
 * attribute is read.
 */
public class LEMemorySummaryMessage extends LEEntityMessage
{
    LEMemorySummaryMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    /**
     * Only the board is kept; every other index is dropped without being parsed.
     */
    public void setAttribute(int attributeIdx, String attrValue)
    {
        switch (attributeIdx) {
        case 275:
            setBoard(attrValue);
            break;
        }
    }
}

package COM.welrefen.backend;

/**
 * One monitored instance as a router reports it: its name, the board it is on and the
 * attributes each subclass reads with setAttribute. Index 275 is always the board.
 */
public abstract class LEEntityMessage
{
    int    m_correlator;
    String m_name;
    String m_board = "";

    public LEEntityMessage(int correlator, String name)
    {
        m_correlator = correlator;
        // The name is the instance string from the push frame.
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * The board (slot) the instance is on; "" until the router names one.
     */
    public String getBoard()
    {
        return m_board;
    }

    void setBoard(String board)
    {
        // A null board is stored as "", so getBoard never returns null.
        m_board = (board == null) ? "" : board;
    }

    /**
     * Takes one attribute of the instance; indexes the class does not know are ignored.
     */
    public abstract void setAttribute(int attributeIdx, String attrValue);
}

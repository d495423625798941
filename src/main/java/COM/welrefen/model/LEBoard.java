package COM.welrefen.model;

/**
 * One board of a router. Its type text ("Present", "System Manager", "Ethernet", "Quad T1",
 * "Unknown") is under BOARD_TYPE, its power ("on" or "off") under POWER; the ports, ethernets,
 * lines and modems it carries are children under the keys of their sections.
 */
public class LEBoard extends LEConfig
{
    /**
     * Keys into the board's fields. Their meanings are given in the class comment.
     */
    public static final String BOARD_TYPE = "272";
    public static final String POWER = "279";
    public static final String PORTS = "262144";
    public static final String ETHERNETS = "720896";
    public static final String LINES = "131072";
    public static final String MODEMS = "196608";

    public LEBoard()
    {
    }

    /**
     * The board type text.
     */
    public String getType()
    {
	// Throws ClassCastException when the value under BOARD_TYPE is not a String.
	return (String)get(BOARD_TYPE);
    }
}

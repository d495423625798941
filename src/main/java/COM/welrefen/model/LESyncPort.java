package COM.welrefen.model;

/**
 * One sync port, with its IP and IPX DLCI tables.
 */
public class LESyncPort extends LEPort
{
    /** The keys of the DLCI tables; a location uses the same keys for its own. */
    public static final String IP_DLCI_TAB = "ipdlci";
    public static final String IPX_DLCI_TAB = "ipxdlci";

    /**
     * Adds no state of its own beyond the table keys above.
     */
    public LESyncPort()
    {
    }
}

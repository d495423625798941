package COM.welrefen.model;

/**
 * The network ranges of an OSPF area: a simple table of values keyed by range.
 */
public class LENetworkRanges extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LENetworkRanges()
    {
    }
}

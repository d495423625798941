package COM.welrefen.model;

/**
 * The NAT maps of a router, keyed by name; each is an LENATMap.
 */
public class LENATMaps extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LENATMaps()
    {
    }
}

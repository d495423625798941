package COM.welrefen.model;

/**
 * One NAT map: its rules keyed by number; each is an LENATMapRule.
 */
public class LENATMap extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LENATMap()
    {
    }
}

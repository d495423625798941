package COM.welrefen.model;

/**
 * The locations of a router, keyed by name; each is an LELocation.
 */
public class LELocations extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LELocations()
    {
    }
}

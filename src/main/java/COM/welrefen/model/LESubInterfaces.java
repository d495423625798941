package COM.welrefen.model;

/**
 * The subinterfaces of a router, keyed by name; each is an LESubInterface.
 */
public class LESubInterfaces extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LESubInterfaces()
    {
    }
}

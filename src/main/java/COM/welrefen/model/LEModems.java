package COM.welrefen.model;

/**
 * The modems of a router or board: a simple table keyed "M" + number.
 */
public class LEModems extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LEModems()
    {
    }
}

package COM.welrefen.model;

/**
 * The sync ports of a router or board, keyed by port name; each is an LESyncPort.
 */
public class LESyncPorts extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LESyncPorts()
    {
    }
}

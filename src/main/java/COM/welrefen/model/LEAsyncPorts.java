package COM.welrefen.model;

/**
 * The async ports of a router or board, keyed by port name; each is an LEAsyncPort.
 */
public class LEAsyncPorts extends LETable
{
    /**
     * Adds no state or behaviour of its own.
     */
    public LEAsyncPorts()
    {
    }
}

package COM.welrefen.model;

/**
 * The parallel ports of a router or board, keyed by port name; each is an LEParallelPort.
 */
public class LEParallelPorts extends LETable
{
    /**
     * Adds no state or behaviour of its own to LETable.
     */
    public LEParallelPorts()
    {
    }
}

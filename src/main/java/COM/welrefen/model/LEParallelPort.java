package COM.welrefen.model;

/**
 * One parallel port.
 */
public class LEParallelPort extends LEPort
{
    /**
     * Adds no state or behaviour of its own to LEPort.
     */
    public LEParallelPort()
    {
    }
}

package COM.welrefen.model;

/**
 * The ISDN ports of a router or board, keyed by port name; each is an LEISDNPort.
 */
public class LEISDNPorts extends LETable
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEISDNPorts()
    {
    }
}

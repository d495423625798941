package COM.welrefen.model;

/**
 * One ISDN port.
 */
public class LEISDNPort extends LEPort
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEISDNPort()
    {
    }
}

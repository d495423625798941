package COM.welrefen.model;

/**
 * One DLCI: its "address".
 */
public class LEDLCI extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEDLCI()
    {
    }
}

package COM.welrefen.model;

/**
 * One host: its "address" and "hostname".
 */
public class LEHost extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEHost()
    {
    }
}

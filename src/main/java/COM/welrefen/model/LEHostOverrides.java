package COM.welrefen.model;

/**
 * The host overrides of an async port.
 */
public class LEHostOverrides extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEHostOverrides()
    {
    }
}

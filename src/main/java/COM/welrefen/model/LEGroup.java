package COM.welrefen.model;

/**
 * One group of a line.
 */
public class LEGroup extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEGroup()
    {
    }
}

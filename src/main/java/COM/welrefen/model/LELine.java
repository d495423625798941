package COM.welrefen.model;

/**
 * One line; its "groups" child holds its groups (LEGroups).
 */
public class LELine extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LELine()
    {
    }
}

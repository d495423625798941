package COM.welrefen.model;

/**
 * The groups of a line, keyed by name; each is an LEGroup.
 */
public class LEGroups extends LETable
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEGroups()
    {
    }
}

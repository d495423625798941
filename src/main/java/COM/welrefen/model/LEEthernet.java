package COM.welrefen.model;

/**
 * One ethernet interface.
 */
public class LEEthernet extends LEConfig
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEEthernet()
    {
    }
}

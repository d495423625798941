package COM.welrefen.model;

/**
 * The ethernet interfaces of a router or board, keyed by name; each is an LEEthernet.
 */
public class LEEthernets extends LETable
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEEthernets()
    {
    }
}

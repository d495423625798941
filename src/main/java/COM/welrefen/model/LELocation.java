package COM.welrefen.model;

/**
 * One location, with its dial scripts ("script", "v25bis") and DLCI tables ("ipdlci", "ipxdlci").
 */
public class LELocation extends LEConfig
{
    /**
     * Adds no state or behaviour of its own to LEConfig.
     */
    public LELocation()
    {
    }
}

package COM.welrefen.model;

/**
 * One OSPF area; its "range" child holds its network ranges.
 */
public class LEOSPFArea extends LEConfig
{
    /**
     * Adds no state or behaviour of its own to LEConfig.
     */
    public LEOSPFArea()
    {
    }
}

package COM.welrefen.model;

/**
 * One BGP peer.
 */
public class LEBGPPeer extends LEConfig
{
    /**
     * Adds no state or behaviour of its own.
     */
    public LEBGPPeer()
    {
    }
}

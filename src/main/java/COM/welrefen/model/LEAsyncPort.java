package COM.welrefen.model;

/**
 * One async port; its "overrides" child holds its host overrides.
 */
public class LEAsyncPort extends LEPort
{
    /**
     * Adds no state or behaviour of its own.
     */
    public LEAsyncPort()
    {
    }
}

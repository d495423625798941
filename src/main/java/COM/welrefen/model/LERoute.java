package COM.welrefen.model;

/**
 * One static route, keyed by its destination.
 */
public class LERoute extends LEConfig
{
    /** The keys of the route's values: their wire field numbers. */
    public static final String GATEWAY = "75";
    public static final String TYPE = "78";
    public static final String SOURCE = "77";
    public static final String STATUS = "82";

    /**
     * Adds no state of its own. The constants are keys into its values.
     */
    public LERoute()
    {
    }
}

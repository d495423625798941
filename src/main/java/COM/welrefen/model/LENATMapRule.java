package COM.welrefen.model;

/**
 * One rule of a NAT map: "type", "log" and its match lists "lhs" and "rhs".
 */
public class LENATMapRule extends LEConfig
{
    /**
     * Adds no state or behaviour of its own to LEConfig.
     */
    public LENATMapRule()
    {
    }
}

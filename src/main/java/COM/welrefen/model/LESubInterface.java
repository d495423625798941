/*
 * Adds no members, so a subinterface behaves exactly as an LEConfig.
 */
package COM.welrefen.model;

/**
 * One subinterface.
 */
public class LESubInterface extends LEConfig
{
    public LESubInterface()
    {
    }
}

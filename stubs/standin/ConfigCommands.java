// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

/**
 * Applies the configuration command lines the router does not handle itself to the
 * configuration records.
 */
public class ConfigCommands
{
    /**
     * @return {"1", result text} when the line was applied, {"0", error text} when not.
     */
    public static String[] apply(ConfigStore store, String line)
    {
        return new String[] { "0", "Unknown command: " + line };
    }
}

package COM.welrefen.model;

/**
 * The host table of a router: a list of LEHost entries numbered here ("0", "1", ...), since
 * several names may share an address.
 */
public class LEHosts extends LETable
{
    public LEHosts()
    {
    }

    /**
     * A new entry under the next number.
     */
    public LEConfig addConfig()
    {
	// Returns the config stored under nextKey(), creating it if absent.
	return getConfig(nextKey());
    }
}

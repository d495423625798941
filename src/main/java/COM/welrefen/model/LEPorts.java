package COM.welrefen.model;

/**
 * The ports of a router or board: the tables "AsyncPort", "ISDNPort", "ParallelPort" and
 * "SyncPort".
 */
public class LEPorts extends LEConfig
{
    static final String[] TABLES = { "AsyncPort", "ISDNPort", "ParallelPort", "SyncPort" };

    public LEPorts()
    {
    }

    /**
     * The port of that name in any of the four tables; null if there is none.
     */
    public LEPort getPort(String portName)
    {
	// Tables are searched in TABLES order, and the first port with that name wins.
	for (int i = 0; i < TABLES.length; i++) {
	    Object table = get(TABLES[i]);
	    // A missing table, or a value that is not a config, is skipped.
	    if (table instanceof LEConfig) {
		Object port = ((LEConfig)table).get(portName);
		if (port instanceof LEPort) {
		    return (LEPort)port;
		}
	    }
	}
	return null;
    }
}

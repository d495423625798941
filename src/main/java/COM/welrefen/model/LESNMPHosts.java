package COM.welrefen.model;

/**
 * The hosts an SNMP community is open to: a simple table whose values are the host addresses,
 * each under its own address.
 */
public class LESNMPHosts extends LETable
{
    /** Which hosts: 0 any, 1 none, 2 those listed. */
    int m_type;

    public LESNMPHosts()
    {
    }

    public void setType(int type)
    {
	m_type = type;
    }

    /**
     * Adds a host as read from the router.
     */
    public void addField(String host)
    {
	// The address is both key and value, so adding a host twice keeps one entry.
	setField(host, host);
    }
}

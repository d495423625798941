package COM.welrefen.model;

/**
 * A router's configuration facility, as handed to views that report configuration errors: it
 * leads back to the router.
 */
public class LEConfigFacility
{
    LEPortMaster m_portMaster;

    /**
     * Package-private: only this package creates one for a router.
     */
    LEConfigFacility(LEPortMaster pm)
    {
	m_portMaster = pm;
    }

    public LEPortMaster getPortMaster()
    {
	return m_portMaster;
    }
}

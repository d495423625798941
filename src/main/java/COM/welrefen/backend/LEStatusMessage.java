package COM.welrefen.backend;

/**
 * The connection status of a router, delivered by LEStatusFactory.
 */
public class LEStatusMessage
{
    /** The router is connected (or reconnected). */
    public static final int CONNECTED = 1;
    /** The user disconnected the router. */
    public static final int DISCONNECTED = 2;
    /** The connection was lost (a reboot, the router going away). */
    public static final int LOST = 4;

    int m_status;

    LEStatusMessage(int status)
    {
        // The status is stored as given; it is not checked against the constants above.
        m_status = status;
    }

    public int getStatus()
    {
        return m_status;
    }
}

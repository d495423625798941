package COM.welrefen.ui;

/**
 * Something that logs in to routers.
 */
public interface LELoginClient
{
    /**
     * Connect to a router and log in.
     */
    public void loginTo(String hostname, String username, String password);
}

package COM.welrefen.backend;

import java.io.IOException;

/**
 * Thrown by LEDSSPortMaster.connect when the router refuses the login.
 */
public class LEDSSPMAuthFailureException extends IOException
{
    /**
     * The text names only the host, not the router's reply.
     */
    public LEDSSPMAuthFailureException(String message)
    {
        super(message);
    }
}

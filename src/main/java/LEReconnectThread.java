import COM.welrefen.backend.LEDSSPMAuthFailureException;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;

/**
 * Logs a listed router in again with its stored user name and password, on a thread of its own
 * that the constructor starts. Success is announced by the connection itself (LEStatusFactory
 * status 1); a failure is shown in an error dialog.
 */
public class LEReconnectThread extends Thread
{
    LEPortMaster m_pm;

    public LEReconnectThread(LEPortMaster pm)
    {
	super("Reconnect " + pm.getHostname());
	m_pm = pm;
	// Started here, so callers only construct the thread.
	start();
    }

    public void run()
    {
	String host = m_pm.getHostname();
	String error = null;
	LEStatusManager.SetStatus("Connecting to " + host + "...");
	try {
	    m_pm.reconnect();
	} catch (LEDSSPMAuthFailureException e) {
	    error = "Invalid password!";
	} catch (Exception e) {
	    LEDebug.getLog().logln(20, e);
	    error = "Failed to connect to " + host;
	}
	// The status is cleared on success and failure alike, before any error dialog opens.
	LEStatusManager.StatusComplete();

	if (error != null)
	    new LEErrorDialog(LEUiUtils.GetBaseFrame(), error);
    }
}

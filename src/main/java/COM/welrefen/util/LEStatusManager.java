package COM.welrefen.util;

/**
 * Carries status text from any thread to the status bars that observe it. SetStatus notifies
 * them with the text; StatusComplete with an empty text.
 */
public class LEStatusManager extends LEObservable
{
    static LEStatusManager s_manager = new LEStatusManager();

    public static LEStatusManager GetManager()
    {
	return s_manager;
    }

    public static void SetStatus(String text)
    {
	// Observers run on the thread that sets the status.
	s_manager.notifyObservers(text);
    }

    public static void StatusComplete()
    {
	// An empty text tells the status bars the task is done.
	s_manager.notifyObservers("");
    }
}

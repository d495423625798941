package COM.welrefen.ui;

/**
 * Told when an element of a path bar is clicked.
 */
public interface LEPathListener
{
    /**
     * Called once per click for each listener, on the thread delivering the mouse event.
     */
    public void onLEPathEvent(LEPathEvent e);
}

package COM.welrefen.ui;

/**
 * Receives the events an LEMultiList fires: selection changes, double-clicks and sorts.
 */
public interface LEMLListener
{
    /**
     * Called with each event of a list this listener is registered with.
     */
    public void onLEMLEvent(LEMLEvent e);
}

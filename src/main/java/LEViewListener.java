/**
 * Receives the events a view fires.
 */
public interface LEViewListener {
    /**
     * Called on the thread that fires the event; LEUpgradeView fires UNLOCK from its worker
     * thread.
     */
    public void onLEViewEvent(LEViewEvent e);
}

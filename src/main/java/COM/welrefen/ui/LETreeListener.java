package COM.welrefen.ui;

/**
 * Receives the events of an LETree.
 */
public interface LETreeListener
{
    /**
     * Called with each event of a tree this listener has been added to.
     */
    public void onLETreeEvent(LETreeEvent e);
}

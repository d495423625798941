package COM.welrefen.util;

/**
 * Receives the notifications of an LEObservable.
 */
public interface LEObserver
{
    /**
     * o is the observable that notified, and arg is what was passed to notifyObservers.
     */
    public void update(LEObservable o, Object arg);
}

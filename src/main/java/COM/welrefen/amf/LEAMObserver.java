package COM.welrefen.amf;

/**
 * Receives the messages a factory delivers for the key (a router's host name) it registered
 * under. The value is the message, or null when a message was deleted.
 */
public interface LEAMObserver
{
    /**
     * Called outside the factory's lock, so it may add or remove observers.
     */
    public void update(LEAMFactory factory, String key, Object value);
}

package COM.welrefen.amf;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A source of messages that observers watch per key, usually a router's host name. The root
 * factory (GetFactory) keeps the other factories registered by name. An observer is registered at
 * most once per key, and observers may be added or removed while messages are being delivered.
 */
public class LEAMFactory
{
    /**
     * Created by the first GetFactory call and then kept.
     */
    static LEAMFactory s_root = null;

    Hashtable m_factories = new Hashtable();
    Hashtable m_observers = new Hashtable();

    protected LEAMFactory()
    {
    }

    public static synchronized LEAMFactory GetFactory()
    {
	if (s_root == null) {
	    s_root = new LEAMFactory();
	}
	return s_root;
    }

    public synchronized void register(String name, LEAMFactory factory)
    {
	// Registering a name again replaces the earlier factory.
	m_factories.put(name, factory);
    }

    public synchronized void addObserver(String key, LEAMObserver o)
    {
	Vector v = (Vector)m_observers.get(key);
	if (v == null) {
	    m_observers.put(key, v = new Vector());
	}
	// contains compares with equals, so an equal observer is never added twice.
	if (!v.contains(o)) {
	    v.addElement(o);
	}
    }

    public synchronized void deleteObserver(String key, LEAMObserver o)
    {
	Vector v = (Vector)m_observers.get(key);
	if (v != null) {
	    v.removeElement(o);
	    // An empty list is dropped, so notifyObservers returns at once for that key.
	    if (v.isEmpty()) {
		m_observers.remove(key);
	    }
	}
    }

    /**
     * Delivers a message to the observers registered under key when the call starts.
     */
    public void notifyObservers(String key, Object value)
    {
	Object[] copy;
	synchronized (this) {
	    Vector v = (Vector)m_observers.get(key);
	    if (v == null) {
		return;
	    }
	    // Observers run on this copy outside the lock, so they may add or remove observers; one
	    // removed meanwhile still gets this message.
	    copy = v.toArray();
	}
	for (int i = 0; i < copy.length; i++) {
	    ((LEAMObserver)copy[i]).update(this, key, value);
	}
    }
}

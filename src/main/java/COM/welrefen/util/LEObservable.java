package COM.welrefen.util;

import java.util.Vector;

/**
 * Something that observers can watch. Observers may be added or removed while a notification is
 * being delivered; the notification goes to those registered when it started.
 */
public class LEObservable
{
    Vector m_observers = new Vector();

    public synchronized void addObserver(LEObserver o)
    {
	// Duplicates are ignored, so an observer is notified once per notification.
	if (!m_observers.contains(o)) {
	    m_observers.addElement(o);
	}
    }

    public synchronized void deleteObserver(LEObserver o)
    {
	m_observers.removeElement(o);
    }

    public void notifyObservers(Object arg)
    {
	Object[] copy;
	synchronized (this) {
	    // The copy is taken under the lock. Observers then run without it on the caller's thread,
	    // so they can add or delete observers.
	    copy = m_observers.toArray();
	}
	for (int i = 0; i < copy.length; i++) {
	    ((LEObserver)copy[i]).update(this, arg);
	}
    }
}

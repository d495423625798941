/*
 * Checks LEAMFactory's per-key observer lists. An observer added twice under one key is notified
 * once, and a notification reaches only the observers of its key. Observers added or removed
 * during a notification take effect from the next notification.
 */
package COM.welrefen.amf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LEAMFactoryTest
{
    static class Recorder implements LEAMObserver
    {
	List got = new ArrayList();
	public void update(LEAMFactory f, String key, Object value)
	{
	    got.add(key + "=" + value);
	}
    }

    @Test
    public void observersArePerKeyAndRegisteredOnce()
    {
	LEAMFactory f = new LEAMFactory();
	Recorder a = new Recorder();
	f.addObserver("host1", a);
	// The second add under the same key is ignored, so a records one update.
	f.addObserver("host1", a);
	f.notifyObservers("host1", "m1");
	f.notifyObservers("host2", "m2");
	assertEquals(1, a.got.size());
	assertEquals("host1=m1", a.got.get(0));
    }

    @Test
    public void observersMayChangeDuringNotification()
    {
	final LEAMFactory f = new LEAMFactory();
	final Recorder late = new Recorder();
	final Recorder second = new Recorder();
	LEAMObserver restarter = new LEAMObserver() {
		public void update(LEAMFactory fac, String key, Object value)
		{
		    // as a view does on a status change: stop, then start again
		    fac.deleteObserver(key, this);
		    fac.deleteObserver(key, second);
		    fac.addObserver(key, this);
		    fac.addObserver(key, late);
		}
	    };
	f.addObserver("h", restarter);
	f.addObserver("h", second);
	f.notifyObservers("h", "up");
	// second is still called in the first round after restarter removed it, so the round works
	// through the list as it stood when it began.
	assertEquals(1, second.got.size());
	// late was added during the round and is not reached until the next one.
	assertEquals(0, late.got.size());
	f.notifyObservers("h", "again");
	assertEquals(1, late.got.size());
	assertEquals(1, second.got.size());
    }
}

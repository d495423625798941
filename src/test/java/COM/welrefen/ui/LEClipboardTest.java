/*
 * Activating each of the four menu items notifies observers with that item's operation code as an
 * Integer. setState enables or disables the items without notifying, and setContents notifies with
 * CONTENT. reset disables every item, keeps the contents and does not notify.
 */
package COM.welrefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.Test;

public class LEClipboardTest
{
    @Test
    public void menuClicksAndContentsNotifyButStateChangesDoNot()
    {
	LEClipboard cb = new LEClipboard();
	final Vector got = new Vector();
	cb.addObserver(new LEObserver() {
	    public void update(LEObservable o, Object arg)
	    {
		got.addElement(arg);
	    }
	});
	MenuItem[] items = { new MenuItem("Cut"), new MenuItem("Copy"),
			     new MenuItem("Paste"), new MenuItem("Delete") };
	// Items are passed in cut, copy, paste, delete order, matching the codes array.
	cb.setMenuItems(items[0], items[1], items[2], items[3]);
	int[] codes = { LEClipboard.CUT, LEClipboard.COPY, LEClipboard.PASTE, LEClipboard.DELETE };
	for (int i = 0; i < items.length; i++) {
	    items[i].dispatchEvent(new ActionEvent(items[i], ActionEvent.ACTION_PERFORMED,
						   items[i].getLabel()));
	    // Exactly one notification per click.
	    assertEquals(i + 1, got.size());
	    assertTrue(got.lastElement() instanceof Integer);
	    assertTrue((Integer) got.lastElement() == codes[i]);
	}

	cb.setState(true, false, true, false);
	// setState changed the items' enabled state but added no notification.
	assertEquals(4, got.size());
	assertTrue(items[0].isEnabled());
	assertFalse(items[1].isEnabled());
	assertTrue(items[2].isEnabled());
	assertFalse(items[3].isEnabled());

	Object entry = new Object();
	cb.setContents(entry);
	assertEquals(5, got.size());
	assertTrue((Integer) got.lastElement() == LEClipboard.CONTENT);

	cb.setState(true, true, true, true);
	// Called with every item enabled, so the loop below shows that reset disables all four.
	cb.reset();
	for (int i = 0; i < items.length; i++)
	    assertFalse(items[i].isEnabled());
	assertSame(entry, cb.getContents());
	// Neither setState nor reset added a notification.
	assertEquals(5, got.size());
    }
}

package COM.welrefen.ui;

import COM.welrefen.util.LEObservable;

import java.awt.Container;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The program's one clipboard, tied to the Edit menu. A click on an Edit item notifies the
 * observers with its code (CUT, COPY, PASTE or DELETE, as an Integer); new contents notify
 * CONTENT. The current view enables the items that apply with setState.
 */
public class LEClipboard extends LEObservable
{
    public static final int CUT = 1;
    public static final int COPY = 2;
    public static final int PASTE = 3;
    public static final int DELETE = 4;
    public static final int CONTENT = 5;

    /**
     * Created once; every caller shares it through GetClipboard.
     */
    static LEClipboard s_clipboard = new LEClipboard();

    /**
     * The Edit items, indexed by code - 1; empty until setMenuItems.
     */
    MenuItem[] m_items = new MenuItem[4];

    /**
     * One entry, an LEVector of entries, or null when empty.
     */
    Object m_contents = null;

    /**
     * The work area whose views use the clipboard.
     */
    Container m_container = null;

    LEClipboard()
    {
    }

    public static LEClipboard GetClipboard()
    {
	return s_clipboard;
    }

    /**
     * Tie the clipboard to the Edit menu's items; a click on one notifies its code.
     */
    public void setMenuItems(MenuItem cut, MenuItem copy, MenuItem paste, MenuItem delete)
    {
	MenuItem[] items = { cut, copy, paste, delete };
	for (int i = 0; i < items.length; i++) {
	    // Codes 1 to 4 follow the argument order, so they match CUT through DELETE.
	    final Integer code = Integer.valueOf(i + 1);
	    // A null item stays null in m_items and is skipped here and in setState.
	    if (items[i] != null) {
		items[i].addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
			notifyObservers(code);
		    }
		});
	    }
	}
	// A second call adds listeners to the new items; the earlier items keep theirs.
	m_items = items;
    }

    /**
     * Enable or disable the Edit items; nobody is notified.
     */
    public void setState(boolean cut, boolean copy, boolean paste, boolean delete)
    {
	boolean[] states = { cut, copy, paste, delete };
	MenuItem[] items = m_items;
	// Before setMenuItems every entry is null, so nothing changes.
	for (int i = 0; i < items.length; i++) {
	    if (items[i] != null)
		items[i].setEnabled(states[i]);
	}
    }

    /**
     * Disable every Edit item, as when a view goes away; the contents stay.
     */
    public void reset()
    {
	setState(false, false, false, false);
    }

    /**
     * Replace the contents (null empties the clipboard) and notify CONTENT.
     */
    public void setContents(Object contents)
    {
	// The lock covers only the swap; observers are notified after it is released.
	synchronized (this) {
	    m_contents = contents;
	}
	notifyObservers(Integer.valueOf(CONTENT));
    }

    public synchronized Object getContents()
    {
	return m_contents;
    }

    /**
     * Remember the work area whose views use the clipboard.
     */
    public void watchContainer(Container c)
    {
	m_container = c;
    }
}

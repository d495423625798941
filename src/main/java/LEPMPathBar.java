import COM.welrefen.ui.LEPathEvent;
import COM.welrefen.ui.LEPathItem;
import COM.welrefen.ui.LEPathListener;
import COM.welrefen.ui.LETreeItem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

/**
 * Shows where the control tree's selection is: one clickable element per level from the root
 * down to the selected item, separated by " > ". Each element carries its LETreeItem as data;
 * a click on one is passed on to the listeners as the element's LEPathEvent.
 */
public class LEPMPathBar extends Panel
{
    Vector m_listeners = new Vector();

    /**
     * Passes the clicks on the elements on to the bar's listeners.
     */
    LEPathListener m_forward = new LEPathListener() {
	public void onLEPathEvent(LEPathEvent e)
	{
	    // Dispatched from a copy, so a listener added during a click does not disturb the loop.
	    Object copy[] = m_listeners.toArray();
	    for (int i = 0; i < copy.length; i++)
		((LEPathListener) copy[i]).onLEPathEvent(e);
	}
    };

    public LEPMPathBar()
    {
	setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
    }

    public void addListener(LEPathListener l)
    {
	// A listener added twice is still called once per click.
	if (!m_listeners.contains(l))
	    m_listeners.addElement(l);
    }

    /**
     * Shows the path to the tree's selected item; nothing when none is selected.
     */
    public void setPath(LEControlTree tree)
    {
	Vector path = new Vector();
	// Walks up the parents, inserting each at the front, so the root comes first.
	for (LETreeItem item = tree.getSelectedItem(); item != null; item = item.m_parent)
	    path.insertElementAt(item, 0);

	removeAll();
	for (int i = 0; i < path.size(); i++) {
	    LETreeItem item = (LETreeItem) path.elementAt(i);
	    if (i > 0)
		add(new Label(">"));
	    LEPathItem p = new LEPathItem(item.m_label, item);
	    // New elements take the bar's current state, so a disabled bar stays unclickable after
	    // setPath.
	    p.setEnabled(isEnabled());
	    p.addListener(m_forward);
	    add(p);
	}
	// The elements were replaced, so the bar must be laid out again.
	revalidate();
	repaint();
    }

    /**
     * A disabled bar ignores clicks on its elements.
     */
    public void setEnabled(boolean enabled)
    {
	super.setEnabled(enabled);
	Component items[] = getComponents();
	for (int i = 0; i < items.length; i++)
	    items[i].setEnabled(enabled);
    }
}

package COM.welrefen.util;

import java.util.Vector;

/**
 * An ordered list of objects. Unlike java.util.Vector, removeElementAt hands back the element it
 * removed, so a list can be consumed from the front.
 */
public class LEVector
{
    Vector m_elements = new Vector();

    public LEVector()
    {
    }

    /**
     * Each call locks on this LEVector. A size followed by elementAt is two separate locked steps.
     */
    public synchronized void addElement(Object o)
    {
	m_elements.addElement(o);
    }

    public synchronized void insertElementAt(Object o, int index)
    {
	m_elements.insertElementAt(o, index);
    }

    public synchronized Object elementAt(int index)
    {
	return m_elements.elementAt(index);
    }

    public synchronized Object removeElementAt(int index)
    {
	// The element is read first, so a bad index throws before anything is removed.
	Object o = m_elements.elementAt(index);
	m_elements.removeElementAt(index);
	return o;
    }

    public synchronized boolean removeElement(Object o)
    {
	return m_elements.removeElement(o);
    }

    public synchronized boolean contains(Object o)
    {
	return m_elements.contains(o);
    }

    public synchronized int size()
    {
	return m_elements.size();
    }
}

/*
 * A clickable label component: clicks while enabled send a new event carrying this item to each
 * added listener, and mouse enter and exit set the underline flag and repaint. Its size and
 * drawing use the component's font, or LEFont's default when it has none.
 */
package COM.welrefen.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * One element of a path bar: a label that can be clicked, carrying the object it stands for.
 * The label is underlined while the mouse is over it; a disabled item is grayed and ignores
 * clicks.
 */
public class LEPathItem extends Component
{
    String m_label;
    Object m_data;
    Vector m_listeners = new Vector();
    boolean m_over = false;

    public LEPathItem(String label, Object data)
    {
	// A null label becomes "", so the sizing and painting code always has a string to measure and
	// draw.
	m_label = (label == null) ? "" : label;
	m_data = data;
	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	// Without this mask, processMouseEvent gets no events unless a mouse listener is added.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public Object getData()
    {
	return m_data;
    }

    public void addListener(LEPathListener l)
    {
	// A listener added twice is kept once, so it hears each click once.
	if (!m_listeners.contains(l))
	    m_listeners.addElement(l);
    }

    public void setEnabled(boolean b)
    {
	super.setEnabled(b);
	repaint();
    }

    protected void processMouseEvent(MouseEvent e)
    {
	switch (e.getID()) {
	case MouseEvent.MOUSE_ENTERED:
	case MouseEvent.MOUSE_EXITED:
	    m_over = (e.getID() == MouseEvent.MOUSE_ENTERED);
	    repaint();
	    break;
	case MouseEvent.MOUSE_CLICKED:
	    if (isEnabled()) {
		// Listeners are called from a copy, so one added during a call doesn't change this loop.
		Object[] copy = m_listeners.toArray();
		for (int i = 0; i < copy.length; i++)
		    ((LEPathListener) copy[i]).onLEPathEvent(new LEPathEvent(this));
	    }
	    break;
	}
	// Passing the event on lets mouse listeners added to the component still receive it.
	super.processMouseEvent(e);
    }

    Font font()
    {
	return (getFont() != null) ? getFont() : LEFont.getFont();
    }

    public Dimension getPreferredSize()
    {
	FontMetrics fm = getFontMetrics(font());
	return new Dimension(fm.stringWidth(m_label) + 6, fm.getHeight() + 4);
    }

    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }

    public void paint(Graphics g)
    {
	g.setFont(font());
	FontMetrics fm = g.getFontMetrics();
	Color fg = (getForeground() != null) ? getForeground() : LEColor.getForeground();
	g.setColor(isEnabled() ? fg : Color.gray);
	// This centres the text line vertically. For example, a height of 20, a font height of 14 and
	// an ascent of 11 give a baseline of 3 + 11 = 14.
	int y = (getSize().height - fm.getHeight()) / 2 + fm.getAscent();
	g.drawString(m_label, 3, y);
	if (m_over && isEnabled())
	    g.drawLine(3, y + 1, 3 + fm.stringWidth(m_label), y + 1);
    }
}

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * The Monitor section: the live chassis picture of each selected router, side by side. A PM-4
 * router gets an LEPM_4Display; a router of another hardware type gets a line saying that no
 * picture is available for it. A clicked part of a picture opens the matching Monitor child
 * (the display fires LEViewEvent type 1 to the listener).
 * <p>
 * Everything is drawn into an image first, which paint copies to the screen. A timer thread
 * calls heartbeat and blink on the displays in turn and acts on the flags they return: 1 the
 * image changed, 2 a full redraw is needed, 4 a size became known, so the slots are laid out
 * again. A display's size is unknown (-1) until its picture has loaded; the layout is retried
 * on every tick until all sizes are known.
 */
public class LEMonitorView extends Panel implements LEView, Runnable
{
    /** Space around and between the slots. */
    static final int GAP = 10;

    /** Milliseconds between a heartbeat and the following blink. */
    static final int TICK = 500;

    /**
     * One selected router's place in the view.
     */
    static class Slot
    {
	LEPortMaster m_pm;
	/** null when there is no picture for the router's hardware type */
	LEMonitorDisplay m_display;
	String m_text;
	int m_x, m_y, m_w, m_h;
    }

    LEViewListener m_listener;
    LEScrollPanel m_scroll;
    Thread m_timer;
    /**
     * Read by the timer thread without a lock. It is never cleared, so a stopped view stays
     * stopped.
     */
    volatile boolean m_stopped;

    /** Serializes setSelection, going and gone; held while displays start and stop. */
    final Object m_select = new Object();

    /** Guards the fields below; the drawing into m_buffer is done holding it. */
    final Object m_draw = new Object();
    Vector m_slots = new Vector();
    BufferedImage m_buffer;
    /** The slots must be laid out again. */
    boolean m_relayout = true;
    /** The whole image must be drawn again. */
    boolean m_full = true;
    /** The size the slots need. */
    volatile Dimension m_size = new Dimension(GAP, GAP);

    public LEMonitorView()
    {
	setBackground(LEColor.getBackground());
	m_scroll = new LEScrollPanel(this);
	addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e)
	    {
		click(e.getX(), e.getY());
	    }
	});

	m_timer = new Thread(this, "Monitor View");
	// A daemon thread, so the timer does not keep the program running.
	m_timer.setDaemon(true);
	m_timer.start();
    }

    public void setSelection(LEPortMaster[] pms)
    {
	synchronized (m_select) {
	    // Once stopped, no displays are started, since nothing would shut them down.
	    if (!m_stopped)
		select(pms);
	}
	repaint();
    }

    public Component getMainPanel()
    {
	return m_scroll;
    }

    public Component getBottomPanel()
    {
	return null;
    }

    public void going()
    {
	// going and gone both stop the view. The second call finds no slots left, so each display is
	// shut down once.
	stop();
    }

    public void gone()
    {
	stop();
    }

    public void addListener(LEViewListener l)
    {
	m_listener = l;
    }

    public void deleteListener(LEViewListener l)
    {
	if (m_listener == l)
	    m_listener = null;
    }

    public Dimension getPreferredSize()
    {
	return new Dimension(m_size);
    }

    /**
     * Skips the background clear before paint. paint covers the whole view with the image.
     */
    public void update(Graphics g)
    {
	paint(g);
    }

    public void paint(Graphics g)
    {
	// paint runs on the event thread and tick on the timer thread. Both draw into m_buffer only
	// while holding m_draw.
	synchronized (m_draw) {
	    Graphics bg = buffer();
	    if (bg == null)
		return;
	    render(bg);
	    bg.dispose();
	    g.drawImage(m_buffer, 0, 0, null);
	}
    }

    /**
     * The timer: a heartbeat, then a blink, and so on, until the view is taken down.
     */
    public void run()
    {
	boolean beat = true;
	while (!m_stopped) {
	    try {
		Thread.sleep(TICK);
	    } catch (InterruptedException e) {
		// The interrupt from stop lands here, and the loop then checks m_stopped again.
		continue;
	    }
	    try {
		tick(beat);
	    } catch (RuntimeException e) {
		LEDebug.getLog().logln(20, e);
	    }
	    beat = !beat;
	}
    }

    /**
     * Lets every display draw its heartbeat or blink into the image and shows the result.
     */
    void tick(boolean beat)
    {
	boolean changed = false;
	synchronized (m_draw) {
	    Graphics g = buffer();
	    if (g == null)
		return;
	    for (int i = 0; i < m_slots.size(); i++) {
		LEMonitorDisplay d = ((Slot) m_slots.elementAt(i)).m_display;
		if (d == null)
		    continue;
		int flags = beat ? d.heartbeat(g) : d.blink(g, true);
		if ((flags & 4) != 0)
		    m_relayout = true;
		if ((flags & 2) != 0)
		    m_full = true;
		if ((flags & 1) != 0)
		    changed = true;
	    }
	    // Done after the flags are gathered, so a relayout or full redraw asked for in this tick
	    // is done in the same tick.
	    changed |= render(g);
	    g.dispose();
	}
	// The repaint is asked for outside m_draw.
	if (changed)
	    repaint();
    }

    /**
     * Passes a click inside a picture to its display, which fires the event for the part hit.
     * The displays hit-test in the coordinates they were drawn at, which are the view's.
     */
    void click(int x, int y)
    {
	// The listener is read once, so a deleteListener during the click does not matter.
	LEViewListener l = m_listener;
	if (l == null)
	    return;

	LEMonitorDisplay hit = null;
	synchronized (m_draw) {
	    for (int i = 0; i < m_slots.size(); i++) {
		Slot s = (Slot) m_slots.elementAt(i);
		if (s.m_display != null && x >= s.m_x && x < s.m_x + s.m_w &&
		    y >= s.m_y && y < s.m_y + s.m_h)
		    hit = s.m_display;
	    }
	}
	// Called outside m_draw, so the display and the listener run without the drawing lock.
	if (hit != null)
	    hit.select(x, y, l);
    }

    /**
     * Builds a slot for each newly selected router and shuts down the displays of the routers no
     * longer selected; the displays of routers still selected are kept as they are. Call with
     * m_select held.
     */
    void select(LEPortMaster[] pms)
    {
	Vector old;
	synchronized (m_draw) {
	    // The live vector is only ever replaced, never changed. Working on a copy lets the
	    // removals below leave alone what tick and paint read.
	    old = (Vector) m_slots.clone();
	}

	Vector slots = new Vector();
	for (int i = 0; i < pms.length; i++) {
	    Slot slot = null;
	    for (int j = 0; slot == null && j < old.size(); j++) {
		// Routers are matched by identity.
		if (((Slot) old.elementAt(j)).m_pm == pms[i])
		    slot = (Slot) old.elementAt(j);
	    }
	    if (slot != null)
		old.removeElement(slot);
	    else
		slot = newSlot(pms[i]);
	    slots.addElement(slot);
	}

	synchronized (m_draw) {
	    m_slots = slots;
	    m_relayout = true;
	}
	// Shut down only after the new slots are live, so tick no longer reaches these displays. Only
	// the routers no longer selected are left in old.
	shutdown(old);
    }

    Slot newSlot(LEPortMaster pm)
    {
	Slot slot = new Slot();
	slot.m_pm = pm;
	String type = pm.getHardwareType();
	// Only a PM-4 router gets a picture. Any other type, or a null one, gets a line of text.
	if ("PM-4".equals(type)) {
	    slot.m_display = new LEPM_4Display();
	    try {
		slot.m_display.setPortMaster(pm);
	    } catch (RuntimeException e) {
		// The display still observes the router and recovers on its next connect.
		LEDebug.getLog().logln(20, e);
	    }
	} else {
	    slot.m_text = "No chassis picture is available for hardware type " +
		((type == null) ? "unknown" : type) + ".";
	}
	return slot;
    }

    /**
     * Stops the timer and shuts every display down, once.
     */
    void stop()
    {
	synchronized (m_select) {
	    m_stopped = true;
	    m_timer.interrupt();
	    Vector old;
	    synchronized (m_draw) {
		// After this, tick and paint see no slots.
		old = m_slots;
		m_slots = new Vector();
	    }
	    shutdown(old);
	}
    }

    static void shutdown(Vector slots)
    {
	for (int i = 0; i < slots.size(); i++) {
	    LEMonitorDisplay d = ((Slot) slots.elementAt(i)).m_display;
	    if (d != null)
		d.shutdown();
	}
    }

    /**
     * @return A graphics on the image, made anew when the view's size changed; null while the
     *  view has no size. Call with m_draw held.
     */
    Graphics buffer()
    {
	int w = getWidth();
	int h = getHeight();
	// The view has no size until it is laid out.
	if (w <= 0 || h <= 0)
	    return null;
	if (m_buffer == null || m_buffer.getWidth() != w || m_buffer.getHeight() != h) {
	    m_buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    // A new image is blank, so it must be drawn in full.
	    m_full = true;
	}
	return m_buffer.getGraphics();
    }

    /**
     * Lays the slots out and draws the whole image where needed. Call with m_draw held.
     *
     * @return True when the image was drawn.
     */
    boolean render(Graphics g)
    {
	// The slots are laid out first, so the positions used by the drawing are current.
	if (m_relayout)
	    layoutSlots(g);
	if (!m_full)
	    return false;
	m_full = false;

	g.setColor(LEColor.getBackground());
	g.fillRect(0, 0, m_buffer.getWidth(), m_buffer.getHeight());
	for (int i = 0; i < m_slots.size(); i++) {
	    Slot s = (Slot) m_slots.elementAt(i);
	    if (s.m_display != null) {
		s.m_display.draw(g, s.m_x, s.m_y);
	    } else {
		FontMetrics bm = g.getFontMetrics(LEFont.getBoldFont());
		g.setColor(LEColor.getForeground());
		g.setFont(LEFont.getBoldFont());
		g.drawString(s.m_pm.getHostname(), s.m_x, s.m_y + bm.getAscent());
		g.setFont(LEFont.getFont());
		// The second line starts 2 pixels below the bold line's height, matching the height given
		// in layoutSlots.
		g.drawString(s.m_text, s.m_x,
			     s.m_y + bm.getHeight() + 2 + g.getFontMetrics().getAscent());
	    }
	}
	return true;
    }

    /**
     * Places the slots in a row. A display whose size is not known yet takes no room, and the
     * layout is tried again on the next tick. Call with m_draw held.
     */
    void layoutSlots(Graphics g)
    {
	FontMetrics bm = g.getFontMetrics(LEFont.getBoldFont());
	FontMetrics fm = g.getFontMetrics(LEFont.getFont());
	boolean known = true;
	int x = GAP;
	int h = 0;
	for (int i = 0; i < m_slots.size(); i++) {
	    Slot s = (Slot) m_slots.elementAt(i);
	    if (s.m_display != null) {
		s.m_w = s.m_display.getWidth(g);
		s.m_h = s.m_display.getHeight(g);
		if (s.m_w < 0 || s.m_h < 0) {
		    known = false;
		    s.m_w = 0;
		    s.m_h = 0;
		}
	    } else {
		s.m_w = Math.max(bm.stringWidth(s.m_pm.getHostname()),
				 fm.stringWidth(s.m_text));
		s.m_h = bm.getHeight() + 2 + fm.getHeight();
	    }
	    s.m_x = x;
	    s.m_y = GAP;
	    // With a GAP of 10 and widths 100 and 200, the slots start at x 10 and 120, and x ends at
	    // 330. That includes the trailing gap.
	    x += s.m_w + GAP;
	    h = Math.max(h, s.m_h);
	}
	// Stays set while any size is unknown, so the next tick tries again.
	m_relayout = !known;
	m_full = true;

	Dimension size = new Dimension(x, h + 2 * GAP);
	// The view is revalidated only when its size changed.
	if (!size.equals(m_size)) {
	    m_size = size;
	    // layoutSlots runs on the timer thread while holding m_draw, so revalidate is handed to
	    // the event thread.
	    EventQueue.invokeLater(new Runnable() {
		public void run()
		{
		    revalidate();
		}
	    });
	}
    }
}

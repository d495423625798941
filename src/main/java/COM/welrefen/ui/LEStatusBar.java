package COM.welrefen.ui;

import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEStatusManager;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A one-line strip showing a status text. Style 2 is sunken, style 1 etched, anything else flat.
 * When given a status manager, it shows every text the manager is notified with.
 */
public class LEStatusBar extends Canvas implements LEObserver
{
    int m_style;
    LEStatusManager m_manager;
    /**
     * Volatile because setStatusText may run on any thread while paint reads it on the event
     * thread.
     */
    volatile String m_text = "";

    /**
     * A status bar; mgr may be null.
     */
    public LEStatusBar(int style, LEStatusManager mgr)
    {
	m_style = style;
	m_manager = mgr;
	if (mgr != null)
	    mgr.addObserver(this);
    }

    /**
     * Show a text; null or "" clears the bar. May be called from any thread.
     */
    public void setStatusText(String text)
    {
	m_text = (text == null) ? "" : text;
	repaint();
    }

    public void update(LEObservable o, Object arg)
    {
	// The notified argument is shown by its toString; null clears the bar.
	setStatusText((arg == null) ? null : arg.toString());
    }

    public void addNotify()
    {
	super.addNotify();
	// Registers again when the bar is shown again after removeNotify.
	if (m_manager != null)
	    m_manager.addObserver(this);
    }

    /**
     * A bar taken off the screen (its window closed) stops observing, so it can be collected.
     */
    public void removeNotify()
    {
	if (m_manager != null)
	    m_manager.deleteObserver(this);
	super.removeNotify();
    }

    public Dimension getPreferredSize()
    {
	FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : LEFont.getFont());
	// Fixed width of 100; height is one line of text plus 3 pixels above and below.
	return new Dimension(100, fm.getHeight() + 6);
    }

    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }

    public void update(Graphics g)
    {
	// paint fills the whole strip, so the default clearing is skipped to avoid flicker.
	paint(g);
    }

    public void paint(Graphics g)
    {
	PaintStrip(this, g, m_style, m_text);
    }

    /**
     * Paint a text strip: the background, a border of the strip's style and one line of text.
     */
    static void PaintStrip(Canvas c, Graphics g, int style, String text)
    {
	Dimension d = c.getSize();
	g.setColor(c.getBackground());
	g.fillRect(0, 0, d.width, d.height);
	int bstyle = (style == 2) ? LEBorderPanel.SUNKEN
	    : (style == 1) ? LEBorderPanel.ETCHED : LEBorderPanel.NONE;
	LEBorderPanel.DrawBorder(g, bstyle, 0, 0, d.width, d.height, 1, c.getBackground());
	if (text == null || text.length() == 0)
	    return;
	g.setFont(c.getFont() != null ? c.getFont() : LEFont.getFont());
	FontMetrics fm = g.getFontMetrics();
	g.setColor(c.getForeground() != null ? c.getForeground() : LEColor.getForeground());
	// Long texts are cut short inside the border instead of drawing over it.
	g.clipRect(2, 1, d.width - 4, d.height - 2);
	int y = (d.height - fm.getHeight()) / 2 + fm.getAscent();
	g.drawString(text, 4, y);
    }
}

package COM.welrefen.graph;

import COM.welrefen.ui.LEFont;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Vector;

/**
 * A strip chart of stacked series drawn as filled areas, one sample every STEP pixels, the newest
 * on the right once the plot is full. Series are painted in the order they were added, so the
 * largest (the top of the stack) is added first and the smaller ones stay visible over it. The
 * Y axis runs from 0 to the maximum value, raised to the largest sample shown when that is
 * higher; a legend of the series is drawn on the right.
 */
public class LEFilledGraph extends Canvas
{
    /**
     * Pixels between two samples.
     */
    static final int STEP = 4;

    /**
     * The series, in the order they are painted.
     */
    Vector m_series = new Vector();
    /**
     * Set from any thread and read while painting, so the newest values are seen without locking.
     */
    volatile double m_max = 0.0;
    volatile String m_xLabel = "";
    volatile String m_yLabel = "";

    /**
     * Off-screen image the graph is painted into, to avoid flicker.
     */
    Image m_buffer = null;

    public LEFilledGraph()
    {
	setBackground(Color.lightGray);
    }

    /**
     * Add a series; it is painted over those added before it.
     */
    public void addGraphData(LEGraphData data)
    {
	m_series.addElement(data);
    }

    /**
     * The title of the Y axis, drawn above it.
     */
    public void setYLabel(String label)
    {
	m_yLabel = (label == null) ? "" : label;
    }

    /**
     * The text under the plot, e.g. the time of the last sample.
     */
    public void setXLabel(String label)
    {
	m_xLabel = (label == null) ? "" : label;
    }

    /**
     * The top of the Y axis; 0 when nothing is known yet.
     */
    public void setMaxValue(double max)
    {
	m_max = max;
    }

    /**
     * Repaint with the current samples and labels; may be called from any thread.
     */
    public void redraw()
    {
	repaint();
    }

    /**
     * The value at the top of the Y axis: the maximum, or the largest sample when that is
     * higher; 1 when both are 0, so that the scale never divides by zero.
     */
    static double ScaleTop(double max, double[][] values)
    {
	double top = max;
	for (int i = 0; i < values.length; i++) {
	    for (int j = 0; j < values[i].length; j++)
		top = Math.max(top, values[i][j]);
	}
	return (top > 0.0) ? top : 1.0;
    }

    /**
     * The y pixel of a value on a scale from 0 (at top + height) to scaleTop (at top);
     * negative values sit on the base line.
     */
    static int ValueToY(double value, double scaleTop, int top, int height)
    {
	double v = Math.max(0.0, Math.min(value, scaleTop));
	// Example: value 50, scaleTop 100, top 20, height 200 gives 20 + 200 - 100 = 120. Values above
	// scaleTop are drawn on the top line.
	return top + height - (int) Math.round(v * height / scaleTop);
    }

    /**
     * The distance between the labelled values of the Y axis: 1, 2 or 5 times a power of ten,
     * at least 1, giving at most five steps up to scaleTop.
     */
    static double TickStep(double scaleTop)
    {
	// Example: scaleTop 730 gives raw 146, mag 100, norm 1.46, so the step is 200 and the ticks
	// are 0, 200, 400 and 600.
	double raw = scaleTop / 5.0;
	if (raw <= 1.0)
	    return 1.0;
	double mag = Math.pow(10.0, Math.floor(Math.log(raw) / Math.log(10.0)));
	double norm = raw / mag;
	double step = (norm <= 1.0) ? 1.0 : (norm <= 2.0) ? 2.0 : (norm <= 5.0) ? 5.0 : 10.0;
	return step * mag;
    }

    /**
     * The newest samples of each series, at most n, all cut to the length of the shortest.
     */
    static double[][] Newest(Object[] series, int n)
    {
	double[][] values = new double[series.length][];
	for (int i = 0; i < series.length; i++) {
	    values[i] = ((LEGraphData) series[i]).getLast(n);
	    // n only shrinks, so after this loop it is the length of the shortest series.
	    n = Math.min(n, values[i].length);
	}
	// Keeps the newest n samples of each series, so index j is the same moment in every series.
	for (int i = 0; i < series.length; i++) {
	    double[] v = values[i];
	    values[i] = new double[n];
	    System.arraycopy(v, v.length - n, values[i], 0, n);
	}
	return values;
    }

    public Dimension getPreferredSize()
    {
	return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(480, 240);
    }

    public Dimension getMinimumSize()
    {
	return new Dimension(160, 100);
    }

    public void update(Graphics g)
    {
	// Does not clear first: the buffer covers every pixel, so clearing would only add flicker.
	paint(g);
    }

    public void paint(Graphics g)
    {
	Dimension d = getSize();
	if (d.width <= 0 || d.height <= 0)
	    return;
	// The buffer is rebuilt whenever the size changes.
	if (m_buffer == null || m_buffer.getWidth(null) != d.width ||
	    m_buffer.getHeight(null) != d.height)
	    m_buffer = createImage(d.width, d.height);
	// createImage gives null while the component is not displayable; nothing is painted then.
	if (m_buffer == null)
	    return;
	Graphics bg = m_buffer.getGraphics();
	try {
	    paintGraph(bg, d);
	}
	finally {
	    bg.dispose();
	}
	g.drawImage(m_buffer, 0, 0, null);
    }

    /**
     * Paint the whole graph: labels, legend, scale and the series.
     */
    void paintGraph(Graphics g, Dimension d)
    {
	Font font = (getFont() != null) ? getFont() : LEFont.getFont();
	g.setFont(font);
	FontMetrics fm = g.getFontMetrics();
	int lh = fm.getHeight();
	g.setColor(getBackground());
	g.fillRect(0, 0, d.width, d.height);

	Object[] series = m_series.toArray();
	int legend = 0;
	for (int i = 0; i < series.length; i++)
	    legend = Math.max(legend, fm.stringWidth(((LEGraphData) series[i]).m_label));
	// Room for the colour box, its gap and the widest series label.
	legend += lh + 16;

	// The left margin holds the widest value label, that of the top of the scale; the
	// samples shown are the newest that fit.
	int top = lh + 8;
	int height = Math.max(1, d.height - top - lh - 12);
	// The first pass uses the whole width. It only sizes the left margin, from the label of the
	// top of the scale.
	double[][] values = Newest(series, d.width / STEP + 1);
	int left = fm.stringWidth(Long.toString(Math.round(ScaleTop(m_max, values)))) + 16;
	int width = Math.max(1, d.width - left - legend);
	// The second pass uses the real plot width, so each shown sample has its STEP-pixel column.
	values = Newest(series, width / STEP + 1);
	int n = (values.length > 0) ? values[0].length : 0;
	double scale = ScaleTop(m_max, values);

	g.setColor(Color.white);
	g.fillRect(left, top, width, height);

	for (int i = 0; i < series.length; i++) {
	    if (n == 0)
		break;
	    Polygon p = new Polygon();
	    // The polygon opens and closes on the base line, so the area under the samples is filled.
	    p.addPoint(left, top + height);
	    for (int j = 0; j < n; j++)
		p.addPoint(left + j * STEP, ValueToY(values[i][j], scale, top, height));
	    // With a single sample the area still ends STEP pixels to the right, so it stays visible.
	    int end = left + Math.max(n - 1, 1) * STEP;
	    p.addPoint(end, ValueToY(values[i][n - 1], scale, top, height));
	    p.addPoint(end, top + height);
	    g.setColor(((LEGraphData) series[i]).m_color);
	    g.fillPolygon(p);
	}

	// Scale: a tick and label at every step, and the top value at the top line.
	double step = TickStep(scale);
	// Starts below the plot, so the top label is drawn when no tick was labelled near the top.
	int labelled = top + height + lh;
	for (double v = 0.0; v <= scale; v += step) {
	    int y = ValueToY(v, scale, top, height);
	    g.setColor(Color.gray);
	    g.drawLine(left - 3, y, left, y);
	    g.setColor(Color.black);
	    String s = Long.toString(Math.round(v));
	    g.drawString(s, left - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
	    labelled = y;
	}
	// The top value is labelled only when it is at least a line below the last tick label, so the
	// two never overlap.
	if (labelled - top >= lh) {
	    String s = Long.toString(Math.round(scale));
	    g.drawString(s, left - 5 - fm.stringWidth(s), top + fm.getAscent() / 2);
	}
	g.setColor(Color.black);
	g.drawRect(left, top, width, height);
	g.drawString(m_yLabel, 4, fm.getAscent() + 2);
	g.drawString(m_xLabel, left + (width - fm.stringWidth(m_xLabel)) / 2,
		     top + height + 6 + fm.getAscent());

	// Legend, in the order the series were added.
	int x = left + width + 10;
	for (int i = 0; i < series.length; i++) {
	    LEGraphData gd = (LEGraphData) series[i];
	    int y = top + i * (lh + 4);
	    g.setColor(gd.m_color);
	    g.fillRect(x, y, lh - 2, lh - 2);
	    g.setColor(Color.black);
	    g.drawRect(x, y, lh - 2, lh - 2);
	    g.drawString(gd.m_label, x + lh + 2, y + fm.getAscent() - 1);
	}
    }
}

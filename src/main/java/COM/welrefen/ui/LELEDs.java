package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The LED images of the router displays, drawn in code: small upright squares or ovals filled
 * with the LED's colour.
 */
public class LELEDs
{
    public static final int VSQ_YELLOW = 0;
    public static final int VSQ_GRAY = 1;
    public static final int OVAL_GREEN = 2;
    public static final int OVAL_YELLOW = 3;
    public static final int OVAL_GRAY = 4;
    public static final int GRAY = 5;

    /** Shape, width, height and colour of each LED, by its number. */
    static final int VSQ = 0, OVAL = 1, SQ = 2;
    /**
     * The three tables are indexed by the LED numbers above, so they must keep the same length and
     * order. A new LED needs an entry in each table.
     */
    static final int[] s_shapes = { VSQ, VSQ, OVAL, OVAL, OVAL, SQ };
    /**
     * Each pair is {width, height}. The upright squares are 6 by 9, the ovals 8 by 6 and the
     * square 7 by 7.
     */
    static final int[][] s_sizes = { {6, 9}, {6, 9}, {8, 6}, {8, 6}, {8, 6}, {7, 7} };
    static final Color[] s_colors = {
	Color.yellow, Color.gray, Color.green, Color.yellow, Color.gray, Color.gray
    };

    static Image[] s_leds = null;

    /**
     * Draw all the LEDs.
     */
    public static synchronized void Initialize()
    {
	// The images are drawn only once; later calls reuse them.
	if (s_leds != null)
	    return;
	s_leds = new Image[s_colors.length];
	for (int i = 0; i < s_leds.length; i++)
	    s_leds[i] = CreateLED(s_shapes[i], s_sizes[i][0], s_sizes[i][1], s_colors[i]);
    }

    /**
     * The image of an LED; drawn first if Initialize has not run yet.
     */
    public static synchronized Image GetLED(int led)
    {
	Initialize();
	// A number outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	return s_leds[led];
    }

    static Image CreateLED(int shape, int w, int h, Color c)
    {
	// ARGB keeps the pixels outside an oval transparent.
	BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = img.createGraphics();
	g.setColor(c);
	if (shape == OVAL) {
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    // The box is w - 1 by h - 1, so the outline's right and bottom edges stay inside the
	    // image. Fill and outline share the box, so the darker outline covers the fill's ragged
	    // edge.
	    g.fillOval(0, 0, w - 1, h - 1);
	    g.setColor(c.darker());
	    g.drawOval(0, 0, w - 1, h - 1);
	}
	else {
	    // The fill covers the whole image. drawRect with w - 1 and h - 1 touches exactly the
	    // outermost pixels.
	    g.fillRect(0, 0, w, h);
	    g.setColor(c.darker());
	    g.drawRect(0, 0, w - 1, h - 1);
	}
	g.dispose();
	return img;
    }
}

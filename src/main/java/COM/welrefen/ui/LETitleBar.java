package COM.welrefen.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * An etched horizontal rule that separates a view from the part below it.
 */
public class LETitleBar extends Canvas
{
    public Dimension getPreferredSize()
    {
	// Height 4 holds the two lines of the rule.
	return new Dimension(10, 4);
    }

    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }

    public void paint(Graphics g)
    {
	Dimension d = getSize();
	// A dark line over a white one gives the etched look, centered in the height.
	int y = (d.height - 2) / 2;
	g.setColor(getBackground().darker());
	g.drawLine(0, y, d.width - 1, y);
	g.setColor(java.awt.Color.white);
	g.drawLine(0, y + 1, d.width - 1, y + 1);
    }
}

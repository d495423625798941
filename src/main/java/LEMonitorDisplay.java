import COM.welrefen.model.LEPortMaster;

import java.awt.Graphics;

/**
 * The live picture of one router's chassis, drawn by a monitor view.
 * heartbeat and blink return flags: 1 something was drawn, 2 a full redraw is needed,
 * 4 the size has just become known.
 */
public interface LEMonitorDisplay {
    /** Must be called before anything else. */
    public void setPortMaster(LEPortMaster pm);

    /** A click at the given position of the last draw. */
    public void select(int xabs, int yabs, LEViewListener listener);

    /** -1 while the size is not known yet. */
    public int getHeight(Graphics g);

    /** -1 while the size is not known yet. */
    public int getWidth(Graphics g);

    /**
     * Draws the whole picture with its top left corner at x, y. select later hit-tests in these
     * same coordinates.
     */
    public void draw(Graphics g, int x, int y);

    /**
     * Returns the flags described above.
     */
    public int heartbeat(Graphics g);

    /**
     * Returns the flags described above. Callers may pass blinkOn as true on every call.
     */
    public int blink(Graphics g, boolean blinkOn);

    /** Stops monitoring. */
    public void shutdown();
}

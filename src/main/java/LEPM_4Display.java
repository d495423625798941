/*
 * Draws one chassis as a monitoring widget: the chassis picture, a hostname caption, slot boards
 * with LED images, session bars, power and temperature bars and fan and power-supply overlays, and
 * it turns mouse clicks into view events. setPortMaster must come first; it registers with three
 * message factories and, when connected, fills per-slot tables and starts remote monitors on a new
 * thread. Incoming messages arrive through update(), which rewrites those tables and raises dirty
 * flags; draw() paints everything, while heartbeat() and blink() repaint only the dirty layers.
 * Paint methods return accumulated bits from m_flags and then clear it, and bit 2 asks the caller
 * for a full redraw.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEDeltaFactory;
import COM.welrefen.backend.LEMonEnvMessage;
import COM.welrefen.backend.LEMonIfacesMessage;
import COM.welrefen.backend.LEMonLinesMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LESessionSummaryMessage;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LELEDs;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEResource;
import COM.welrefen.util.LEVector;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public class LEPM_4Display implements LEMonitorDisplay,
									  LEAMObserver,
									  ImageObserver,
									  Runnable
{
	public static final String NOT_CONNECTED = "Not connected";
	/**
	 * updateLine treats a line status equal to DOWN or DASH as a line that is not up.
	 */
	public static final String DASH = "-";
	public static final String DOWN = "down";

	LEPortMaster m_pm;
	String m_host;
	int m_height = -1;
	int m_width = -1;
	int m_nameHeight;
	int m_x, m_y;
	/**
	 * Bits handed back by heartbeat() and blink(): 1 means something was drawn, and 2 asks for a
	 * full redraw. getHeight and getWidth also set 4 after sizing.
	 */
	int m_flags;
	boolean m_drawSessions;
	boolean m_drawLines;
	boolean m_drawInterfaces;
	boolean m_drawEnv;
	boolean m_connected = false;
	/**
	 * Set by heartbeat(), which makes drawHeartbeat paint every diagnostic LED off; the next
	 * blink() clears it and repaints powered boards with the lit LED, giving the pulse.
	 */
	boolean m_heartbeat = false;

	/**
	 * Shared by all instances and loaded once by the first constructor; m_boards entries are
	 * compared against these by identity.
	 */
	static Image s_pm4 = null;
	static Image s_present = null;
	static Image s_qt1 = null;
	static Image s_sysmgr = null;
	static Image s_power = null;
	static Image s_fan1 = null;
	static Image s_fan2 = null;
	static Image s_fan3 = null;
	static Image s_fan4 = null;

	/**
	 * One entry per slot 0 to 9, holding s_present, s_sysmgr, s_qt1 or null for an empty slot;
	 * every draw and hit-test loop branches on this identity.
	 */
	Image [] m_boards = new Image[10];
	boolean [] m_power = new boolean[10];
	/**
	 * Eight LED images per slot, created only for System Manager and Quad T1 boards and replaced
	 * in place by updateLine.
	 */
	Image [][] m_leds = new Image[10][];
	/**
	 * -1 means the slot gets no session bar; a Quad T1 starts at 0 and holds a bar height from 0
	 * to 50 pixels.
	 */
	int [] m_sessions = new int[10];
	/**
	 * Indexed top, middle and bottom (0, 1, 2), matching the order updateEnvironment passes them.
	 */
	Image [] m_supplies = new Image[3];
	Image [] m_acleds = new Image[3];
	Image [] m_dcleds = new Image[3];
	Image m_fan1, m_fan2, m_fan3, m_fan4;
	Image m_diagOn, m_diagOff;
	/**
	 * Ratio of used plus requested power to maximum power, which can exceed 1.0; drawPowerBar
	 * handles the overflow case.
	 */
	double m_usedPower;
	/**
	 * After updateEnvironment this is the hottest board temperature divided by s_maxTemp and
	 * capped at 1.0.
	 */
	double m_maxTemp;

	static final int s_barW = 190;
	/**
	 * 161 + 15 + 13 = 189, one pixel less than s_barW, because the coloured fills start one pixel
	 * inside the black border.
	 */
	static final int s_greenW = 161;
	static final int s_yellowW = 15;
	static final int s_redW = 13;
	/**
	 * Temperature that fills the whole bar in drawBar; higher readings are clipped to it.
	 */
	static final double s_maxTemp = 45.0;

	public LEPM_4Display()
	  {
	    // The null check on s_pm4 makes only the first instance load the shared images.
	    if (s_pm4 == null)
	      {
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		s_pm4 = LEResource.GetImage("pm4.gif");
		// Only the chassis image gets this object as observer, so its completion reaches
		// imageUpdate and asks for a redraw; if it is not ready at once the redraw bit is set
		// right away.
		if (toolkit.prepareImage(s_pm4, -1, -1, this) != true)
		  m_flags = 2;

		// make sure the rest get loaded
		s_sysmgr = LEResource.GetImage("sysmgr.gif");
		// The remaining images are only prepared with no observer, so their loading never raises a
		// flag here.
		toolkit.prepareImage(s_sysmgr, -1, -1, null);

		s_qt1 = LEResource.GetImage("qt1.gif");
		toolkit.prepareImage(s_qt1, -1, -1, null);

		s_present = LEResource.GetImage("present.gif");
		toolkit.prepareImage(s_present, -1, -1, null);

		s_power = LEResource.GetImage("powersupply.gif");
		toolkit.prepareImage(s_power, -1, -1, null);

		s_fan1 = LEResource.GetImage("fan1down.gif");
		toolkit.prepareImage(s_fan1, -1, -1, null);
		s_fan2 = LEResource.GetImage("fan2down.gif");
		toolkit.prepareImage(s_fan2, -1, -1, null);
		s_fan3 = LEResource.GetImage("fan3down.gif");
		toolkit.prepareImage(s_fan3, -1, -1, null);
		s_fan4 = LEResource.GetImage("fan4down.gif");
		toolkit.prepareImage(s_fan4, -1, -1, null);
	      }

	    // Yellow and gray squares used as the lit and dark diagnostic LED on each board.
	    m_diagOn = LELEDs.GetLED(LELEDs.VSQ_YELLOW);
	    m_diagOff = LELEDs.GetLED(LELEDs.VSQ_GRAY);
	  }

	/**
	 * Set the portmaster we are displaying.
	 * This must be called before anything else.
	 */
	public void setPortMaster(LEPortMaster portMaster)
	  {
	    // Later calls use m_pm and m_host, so nothing else works until this has run; shutdown
	    // removes the same three observer registrations.
	    m_pm = portMaster;

	    m_host = m_pm.getHostname();
	    m_connected = m_pm.isConnected();

	    LEStatusFactory.GetFactory().addObserver(m_host, this);
	    LEMonitorFactory.GetFactory().addObserver(m_host, this);
	    LEDeltaFactory.GetFactory().addObserver(m_host, this);

	    // When not yet connected, monitoring starts later from updateStatus when a CONNECTED
	    // message arrives.
	    if (m_connected == true)
	      startMonitoring();
	  }

	public void select(int xabs, int yabs, LEViewListener listener)
	  {
	    LEViewEvent event = null;
	    // Coordinates are turned relative to the chassis origin saved by draw(), so select gives
	    // wrong hits before the first draw.
	    int xc = xabs - m_x;
	    int yc = yabs - m_y;

	    //
	    // pick the segments on the image of the pm-4
	    //
	    // pm-4 image
	    if (((yc > 0) && (yc < 31) && (xc > 35) && (xc < 285)) ||
		((yc > 314) && (yc < 363) && (xc > 35) && (xc < 285)) ||
		((yc > 35) && (yc < 310) && (xc > 290) && (xc < 424)))
	      {
		// A click on the top strip, bottom strip or right-hand column of the chassis opens the
		// status view and then emits a STATUS event.
		LEMonStatusView.Display(m_pm);
		event = new LEViewEvent(LEViewEvent.DISPLAY_CHILD,
					LEControlTree.STATUS);
	      }

	    // boards
	    if (event == null)
	      {
		// xo follows the same slot spacing the draw helpers use, so hit boxes line up with drawn
		// boards.
		int xo = 0;
		int ind;
		for (ind = 0; ind < 10; ++ind)
		  {
		    if (m_boards[ind] == s_qt1)
		      {
			// horizontal 42 - 54
			// vertical 100 - 160
			if ((xc > 42 + xo) && (xc < 54 + xo) &&
			    (yc > 100) && (yc < 160))
			  {
			    // line info
			    event = new LEViewEvent(LEViewEvent.DISPLAY_CHILD,
						    LEControlTree.LINES);
			  }
			else if ((xc > 43 + xo) && (xc < 53 + xo) &&
				 (yc > 165) && (yc < 215))
			  {
			    event = new LEViewEvent(LEViewEvent.DISPLAY_CHILD,
						    LEControlTree.SESSION_SUM);
			  }
		      }
		    else if (m_boards[ind] == s_sysmgr)
		      {
			// A click on a System Manager's interface LEDs opens the detail panel; the lower part
			// (yc above 150) passes "10", otherwise the slot index as a string.
			if ((xc > 42 + xo) && (xc < 54 + xo) &&
			    (yc > 100) && (yc < 175))
			  {
			    // interface info
			    if (yc > 150)
			      LEMonitorDetailPanel.Display(m_pm.getHostname(),
							   "10");
			    else
			      LEMonitorDetailPanel.Display(m_pm.getHostname(),
							   Integer.toString(ind));
			    event = new LEViewEvent(LEViewEvent.DISPLAY_CHILD,
						    LEControlTree.IFACES);
			  }
		      }

		    // Slots are 23 pixels apart with an extra 11-pixel gap after slot 4; slot 5 starts at
		    // 5*23+11 = 126 and slot 9 at 218.
		    xo += 23;
		    if (ind == 4)
		      xo += 11;
		  }
	      }

	    if (event != null)
	      listener.onLEViewEvent(event);
	  }

	public int getHeight(Graphics g)
	  {
	    // Sizing is lazy and repeats while the size is still unknown, for example while the
	    // chassis image is loading.
	    if (m_height < 1)
	      {
		determineSize(g);
		m_flags |= 4;
	      }

	    return m_height;
	  }

	public int getWidth(Graphics g)
	  {
	    if (m_width < 1)
	      {
		determineSize(g);
		m_flags |= 4;
	      }

	    return m_width;
	  }

	/**
	 * Draw the slot without resetting the clipping region.
	 */
	public synchronized void draw(Graphics g, int x, int y)
	  {
	    // get ourselves initialized
	    if ((m_width == -1) || (m_height == -1))
	      determineSize(g);

	    // determineSize leaves -1 while the image has no size yet, in which case nothing is
	    // painted at all.
	    if ((m_width != -1) && (m_height != -1))
	      {
		// draw background
		g.setColor(LEColor.getBackground());
		g.fillRect(x, y, m_width, m_height);

		// draw the name string
		Font font = LEFont.getBoldFont();
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics(font);
		// Centers the hostname over the widget; the caption height plus 2 becomes m_nameHeight and
		// pushes the chassis image down.
		int namex = x + (m_width
		    - metrics.stringWidth(m_host)) / 2;
		g.setColor(LEColor.getForeground());
		g.drawString(m_host, namex, y + metrics.getAscent());
		m_nameHeight = metrics.getHeight() + 2;

		// save location for item selection
		m_x = x;
		// Stored so select and every draw helper can place items relative to the chassis image
		// rather than the caption.
		m_y = y + m_nameHeight;

		// draw pm-4 image
		g.drawImage(s_pm4, m_x, m_y, this);

		// When disconnected, a boxed message is centred on the picture and the method returns
		// early, so no board, LED or environment layer is painted over it.
		if (m_connected != true)
		  {
		    // print not connected to centre of the image
		    g.setFont(LEFont.getFont());
		    metrics = g.getFontMetrics();

		    int boxW = metrics.stringWidth(NOT_CONNECTED) + 20;
		    int boxH = metrics.getHeight() + 20;
		    int boxX = m_x + (m_width - boxW) / 2;
		    // m_height includes the caption, so the caption height is taken off again to centre
		    // within the picture only.
		    int boxY = m_y + (m_height - m_nameHeight - boxH) / 2;

		    drawBox(g, boxX, boxY, boxW, boxH);
		    g.drawString(NOT_CONNECTED, boxX + 10, 
			         boxY + 10 + metrics.getAscent());

		    return;
		  }

		// draw boards
		drawBoards(g);

		// draw diags
		drawHeartbeat(g);

		// draw line status
		drawLines(g);

		// draw interfaces
		drawInterfaces(g);

		// draw session summary
		drawSessions(g);

		// draw environment
		drawEnv(g);
	      }
	  }

	/**
	 * Does nothing visible while disconnected; otherwise drawHeartbeat paints every diagnostic LED
	 * dark.
	 */
	public synchronized int heartbeat(Graphics g)
	  {
	    if (m_connected == true)
	      {
		m_heartbeat = true;
		m_flags |= drawHeartbeat(g);
	      }

	    // The caller gets every bit gathered since the last heartbeat or blink, including those
	    // set by message handlers and imageUpdate, and they are then cleared.
	    int flags = m_flags;
	    m_flags = 0;

	    return flags;
	  }

	public synchronized int blink(Graphics g, boolean blinkOn)
	  {
	    // Turns the LEDs darkened by heartbeat back on, then repaints only layers whose dirty flag
	    // a message set.
	    if (m_heartbeat == true)
	      {
		// reset heartbeat flag
		m_heartbeat = false;

		m_flags |= drawHeartbeat(g);
	      }

	    // Each draw helper clears its own flag, so a layer repaints once per batch of messages.
	    if (m_drawLines == true)
	      m_flags |= drawLines(g);

	    if (m_drawInterfaces == true)
	      m_flags |= drawInterfaces(g);

	    if (m_drawSessions == true)
	      m_flags |= drawSessions(g);

	    if (m_drawEnv == true)
	      m_flags |= drawEnv(g);

	    int flags = m_flags;
	    m_flags = 0;

	    return flags;
	  }

	/**
	 * Mirrors setPortMaster: unregisters from the three factories and stops the three monitors
	 * started in run.
	 */
	public void shutdown()
	  {
	    LEStatusFactory.GetFactory().deleteObserver(m_host, this);
	    LEMonitorFactory.GetFactory().deleteObserver(m_host, this);
	    LEDeltaFactory.GetFactory().deleteObserver(m_host, this);

	    stopMonitoring();
	  }

	// ------------------
	// ImageObserver interface
	// ------------------
	public synchronized boolean imageUpdate(Image img, int infoflags,
						int x, int y, int w, int h)
	  {
	    // once the image is fully loaded, request a redraw
	    if ((infoflags & ImageObserver.ALLBITS) != 0)
	      {
		// Returning false tells AWT no further updates are needed for this image.
		m_flags |= 2;
		return false;
	      }

	    return true;
	  }

	// ------------------
	// LEAMObserver interface
	// ------------------
	public synchronized void update(LEAMFactory factory, String key,
					Object obj)
	  {
	    // Runs under the same lock as draw and blink, so tables are never changed mid-paint;
	    // message types not listed here are ignored.
	    if (obj instanceof LEStatusMessage)
	      {
		updateStatus((LEStatusMessage)obj);
	      }
	    else if (obj instanceof LEMonLinesMessage)
	      {
		updateLine((LEMonLinesMessage)obj);
	      }
	    else if (obj instanceof LESessionSummaryMessage)
	      {
		updateSessionSummary((LESessionSummaryMessage)obj);
	      }
	    else if (obj instanceof LEMonEnvMessage)
	      {
		updateEnvironment((LEMonEnvMessage)obj);
	      }
	  }

	/**
	 * Set the size of the widget based on the size of the pm-4 image
	 * plus the height of the name string.
	 */
	void determineSize(Graphics g)
	  {
	    // set the size of the widget
	    m_width = s_pm4.getWidth(this);
	    m_height = s_pm4.getHeight(this);

	    // Image size is -1 until loading gets far enough; both fields stay -1 so draw retries
	    // later.
	    if ((m_width == -1) || (m_height == -1))
	      return;

	    FontMetrics metrics = g.getFontMetrics(LEFont.getBoldFont());
	    // Adds the bold caption height plus 4; draw itself moves the image down by caption height
	    // plus 2.
	    m_height += metrics.getHeight() + 4;
	  }

	void startMonitoring()
	  {
	    // get the boards
	    LEBoards boards = (LEBoards)m_pm.get("2555904");

	    // go through the boards and create the images for them
	    int ind;
	    // Rebuilds every slot from the board table, so a reconnect resets LEDs and session bars to
	    // their starting images.
	    for (ind = 0; ind < 10; ++ind)
	      {
		// An empty slot gets no board image and no session bar.
		LEBoard board = (LEBoard)boards.get(Integer.toString(ind));
		if (board == null)
		  {
		    m_boards[ind] = null;
		    m_sessions[ind] = -1;
		    continue;
		  }

		// Only the exact value "on" counts as powered; a missing value counts as off.
		String state = (String)board.get(LEBoard.POWER);
		if ((state != null) && (state.equals("on") == true))
		  m_power[ind] = true;
		else
		  m_power[ind] = false;

		String type = (String)board.get(LEBoard.BOARD_TYPE);
		// A board without a type or of type "Present" is drawn as a blank card with no LEDs.
		if ((type == null) || (type.equals("Present") == true))
		  {
		    m_boards[ind] = s_present;
		    m_leds[ind] = null;
		    m_sessions[ind] = -1;
		  }
		else if (type.equals("System Manager") == true)
		  {
		    m_boards[ind] = s_sysmgr;
		    // Entries 0 to 3 are drawn by drawLines and 4 to 7 by drawInterfaces.
		    Image[] imgs = new Image[8];
		    imgs[0] = LELEDs.GetLED(LELEDs.OVAL_GREEN);
		    imgs[1] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    imgs[2] = LELEDs.GetLED(LELEDs.OVAL_GREEN);
		    imgs[3] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    imgs[4] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[5] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[6] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[7] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    m_leds[ind] = imgs;

		    m_sessions[ind] = -1;
		  }
		else if (type.equals("Quad T1") == true)
		  {
		    m_boards[ind] = s_qt1;
		    // Four lines with two LEDs each; updateLine writes line n into entries 2n and 2n+1,
		    // and drawLines shows all eight.
		    Image[] imgs = new Image[8];
		    imgs[0] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[1] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    imgs[2] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[3] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    imgs[4] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[5] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    imgs[6] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		    imgs[7] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		    m_leds[ind] = imgs;

		    // Zero allows updateSessionSummary to store a value for this slot; other slots stay at
		    // -1 and ignore summaries.
		    m_sessions[ind] = 0;
		  }
	      }

	    (new Thread(this)).start();
	  }

	/**
	 * Start all the monitors we want for this display.
	 */
	public void run()
	  {
	    // Started on its own thread by startMonitoring, so the monitor requests run outside the
	    // caller's thread.
	    LEMonitorFacility monitors = m_pm.getMonitorFacility();
	    if (monitors == null)
	      return;

	    // The same three monitor numbers appear in stopMonitoring, and each start here is matched
	    // by a stop there.
	    monitors.startMonitor(131072, -1);
	    monitors.startMonitor(3014656, -1);
	    monitors.startMonitor(3342336, -1);
	  }

	void stopMonitoring()
	  {
	    // With no monitor facility there is nothing to stop and it returns quietly.
	    LEMonitorFacility monitors = m_pm.getMonitorFacility();
	    if (monitors == null)
	      return;

	    monitors.stopMonitor(131072, -1);
	    monitors.stopMonitor(3014656, -1);
	    monitors.stopMonitor(3342336, -1);
	  }

	void updateSessionSummary(LESessionSummaryMessage msg)
	  {
	    // A summary for an unknown or non-numeric board is dropped, and parse failures are only
	    // logged.
	    String slot = msg.getBoard();
	    if (slot == null)
	      return;

	    int i;
	    try
	      {
		i = Integer.parseInt(slot);
	      }
	    catch (Exception e)
	      {
		LEDebug.getLog().logln(20, e);
		return;
	      }

	    // Only Quad T1 slots take session values.
	    if (m_sessions[i] == -1)
	      return;

	    int total = msg.getTotal();
	    // Skipping a zero or negative total prevents division by zero and leaves the previous bar
	    // as it is.
	    if (total <= 0)
	      return;

	    int used = 0;
	    int count;

	    count = msg.getISDNCount();
	    if (count > 0)
	      used += count;

	    count = msg.get56KCount();
	    if (count > 0)
	      used += count;

	    count = msg.getV34Count();
	    if (count > 0)
	      used += count;

	    count = msg.getOtherCount();
	    if (count > 0)
	      used += count;

	    // Percentage halved so a full board gives a 50-pixel bar; for example 12 used of 48 gives
	    // 0.25*100/2 = 12.5, stored as 12.
	    m_sessions[i] = (int)((used/(double)total) * 100.0 / 2.0);
	    m_drawSessions = true;
	  }

	/**
	 * Update the LED information for the line in question.
	 */
	void updateLine(LEMonLinesMessage msg)
	  {
	    // Any missing field drops the message, because the LED pair cannot be chosen without all
	    // four.
	    String slot = msg.getBoard();
	    String line = msg.getName();
	    String status = msg.getStatus();
	    String status2 = msg.getStatus2();

	    if ((slot == null) ||
		(line == null) ||
		(status == null) ||
		(status2 == null))
	      return;

	    // expect to see lineX, where X is in [0-3]
	    // anything else is an unexpected error 
	    if (line.length() < 5)
	      return;

	    int l_i, s_i;
	    boolean load1 = true;
	    boolean load2 = true;
	    try
	      {
		l_i = Integer.parseInt(line.substring(4));
		s_i = Integer.parseInt(slot);
	      }
	    catch (Exception e)
	      {
		LEDebug.getLog().logln(20, e);
		return;
	      }

	    // Slots with no LED array, such as "Present" cards, ignore line messages.
	    if (m_leds[s_i] == null)
	      return;

	    if ((status.equals(DOWN) == true) ||
		(status.equals(DASH) == true))
	      load1 = false;

	    if ((status2.equals(DOWN) == true) ||
		(status2.equals(DASH) == true))
	      load2 = false;

	    // Line down gives gray and yellow, line up with status2 up gives green and gray, and line
	    // up with status2 down gives green and yellow.
	    if (load1 == false)
	      {
		m_leds[s_i][l_i * 2] = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		m_leds[s_i][(l_i * 2) + 1] = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
	      }
	    else
	      {
		if (load2 == true)
		  {
		    m_leds[s_i][l_i * 2] = LELEDs.GetLED(LELEDs.OVAL_GREEN);
		    m_leds[s_i][(l_i * 2) + 1]
		      = LELEDs.GetLED(LELEDs.OVAL_GRAY);
		  }
		else
		  {
		    m_leds[s_i][l_i * 2] = LELEDs.GetLED(LELEDs.OVAL_GREEN);
		    m_leds[s_i][(l_i * 2) + 1]
		      = LELEDs.GetLED(LELEDs.OVAL_YELLOW);
		  }
	      }

	    m_drawLines = true;
	  }

	/**
	 * Update the environment for the pm-4.
	 */
	void updateEnvironment(LEMonEnvMessage msg)
	  {
	    // process the power suppplies
	    updatePowerSupply(msg.getPowerSupply(LEMonEnvMessage.TOP), 0);
	    updatePowerSupply(msg.getPowerSupply(LEMonEnvMessage.MIDDLE), 1);
	    updatePowerSupply(msg.getPowerSupply(LEMonEnvMessage.BOTTOM), 2);

	    // process power use
	    try
	      {
		// For example, used 100 plus required 50 over maximum 200 gives 0.75; a maximum of 0 is
		// replaced by 1 to avoid dividing by zero.
		double total = (double)Integer.parseInt(msg.getUsedPower()) +
		  Integer.parseInt(msg.getReqPower());
		double max = Integer.parseInt(msg.getMaxPower());
		if (max == 0.0)
		  max = 1.0;
		m_usedPower = total/max;
	      }
	    catch (Exception e)
	      {
		LEDebug.getLog().logln(20, e);
	      }

	    // process temperatures
	    try
	      {
		// Reset first so the maximum reflects only boards in this message; if parsing fails
		// partway, the largest value found so far is kept.
		m_maxTemp = 0.0;
		LEVector boards = msg.getBoards();
		int ind;
		int size = boards.size();
		for (ind = 0; ind < size; ++ind)
		  {
		    String slot = (String)boards.elementAt(ind);
		    int t = Integer.parseInt(msg.getBoardTemp(slot));
		    m_maxTemp = Math.max(m_maxTemp, t);
		  }

		// update power state
		// find board that don't have temp information
		for (ind = 0; ind < m_boards.length; ++ind)
		  {
		    // A board known to this display but missing from the temperature list is marked
		    // unpowered and a full redraw is asked for.
		    String slot = Integer.toString(ind);
		    if ((m_boards[ind] != null) &&
			(boards.contains(slot) != true))
		      {
			m_power[ind] = false;
			m_flags |= 2;
		      }
		  }
	      }
	    catch (Exception e)
	      {
		LEDebug.getLog().logln(20, e);
	      }
	    // For example 36 degrees becomes 36/45 = 0.8, and anything at or over 45 becomes 1.0.
	    m_maxTemp /= s_maxTemp;
	    m_maxTemp = Math.min(m_maxTemp, 1.0);

	    // process fans
	    Image fan1 = m_fan1;
	    // Previous fan images are kept so only a real change asks for a redraw; a fan reported
	    // "off" shows its down image, any other value none.
	    Image fan2 = m_fan2;
	    Image fan3 = m_fan3;
	    Image fan4 = m_fan4;
	    m_fan1 = msg.getFan(1).equals("off") ? s_fan1 : null;
	    m_fan2 = msg.getFan(2).equals("off") ? s_fan2 : null;
	    m_fan3 = msg.getFan(3).equals("off") ? s_fan3 : null;
	    m_fan4 = msg.getFan(4).equals("off") ? s_fan4 : null;

	    // Removing a fan image needs a full redraw because drawEnv only paints over the old
	    // picture and never erases it.
	    if ((m_fan1 != fan1) ||
		(m_fan2 != fan2) ||
		(m_fan3 != fan3) ||
		(m_fan4 != fan4))
	      {
		m_flags |= 2;
	      }

	    m_drawEnv = true;
	  }

	void updatePowerSupply(String info, int index)
	  {
	    // Any value other than removed, present or working leaves the supply unchanged.
	    if (info.equals("removed") == true)
	      {
		if (m_supplies[index] != null)
		  m_flags |= 2;
		m_supplies[index] = null;
		m_acleds[index] = null;
		m_dcleds[index] = null;
	      }
	    else if (info.equals("present") == true)
	      {
		// A present supply shows its picture with both LEDs gray.
		m_supplies[index] = s_power;
		m_acleds[index] = LELEDs.GetLED(LELEDs.GRAY);
		m_dcleds[index] = LELEDs.GetLED(LELEDs.GRAY);
	      }
	    else if (info.equals("working") == true)
	      {
		m_supplies[index] = s_power;
		// A working supply drops its LED images; if they were showing, a full redraw is needed to
		// erase them.
		if (m_acleds[index] != null)
		  m_flags |= 2;
		m_acleds[index] = null;
		m_dcleds[index] = null;
	      }
	  }

	void updateInterface(LEMonIfacesMessage msg)
	  {
	    // can't handle this yet
	  }

	/**
	 * Notify the widget that the status of the mib has changed.
	 * A change to connected restarts the monitors and redraws the
	 * widget.
	 */
	void updateStatus(LEStatusMessage msg)
	  {
	    // Statuses other than these three are ignored.
	    switch (msg.getStatus())
	      {
	      case LEStatusMessage.CONNECTED:
		// restart all monitors
		startMonitoring();

		// Both changes ask for a full redraw, because draw switches between the boards and the
		// "Not connected" box.
		m_connected = true;
		m_flags |= 2;

		break;

	      // Disconnect and lost are handled alike: monitors are not stopped here, only the display
	      // changes.
	      case LEStatusMessage.DISCONNECTED:
	      case LEStatusMessage.LOST:
		m_connected = false;
		m_flags |= 2;

		break;

	      default:
		break;
	      }
	  }

	// ======
	// Helper routines
	// ======

	void drawBoards(Graphics g)
	  {
	    // Boards start 38 pixels in from the chassis origin and 35 down, using the shared slot
	    // spacing.
	    int x = m_x + 3 + 35;
	    int y = m_y + 35;

	    int ind;
	    for (ind = 0; ind < 10; ++ind)
	      {
		if (m_boards[ind] == null)
		  ;
		else
		  {
		    // An unpowered board also gets the dark diagnostic square drawn onto the card.
		    g.drawImage(m_boards[ind], x, y, null);
		    if (m_power[ind] != true)
		      g.drawImage(m_diagOff, x + 8, y + 163 + 35, null);
		  }

		x += 23;
		if (ind == 4)
		  x += 11;
	      }
	  }

	int drawHeartbeat(Graphics g)
	  {
	    // Returns 1 so callers always record that something was drawn; empty slots are skipped.
	    int x = m_x + 11 + 35;
	    int y = m_y + 157 + 65;

	    int ind;
	    for (ind = 0; ind < 10; ++ind)
	      {
		// Lit only between a blink and the next heartbeat, and only for powered boards.
		if (m_boards[ind] == null)
		  ;
		else if ((m_heartbeat != true) && (m_power[ind] == true))
		  g.drawImage(m_diagOn, x, y, null);
		else
		  g.drawImage(m_diagOff, x, y, null);

		x += 23;
		if (ind == 4)
		  x += 11;
	      }

	    // always draws to the screen
	    return 1;
	  }

	int drawLines(Graphics g)
	  {
	    // A System Manager shows four LEDs and a Quad T1 eight, stacked 7 pixels apart.
	    int x = m_x + 6 + 35;
	    int y = m_y + 67 + 35;

	    int ind;
	    for (ind = 0; ind < 10; ++ind)
	      {
		// Other board types draw nothing here, so the null LED arrays of "Present" cards are never
		// read.
		if (m_boards[ind] == s_sysmgr)
		  {
		    g.drawImage(m_leds[ind][0], x, y, null);
		    g.drawImage(m_leds[ind][1], x, y+7, null);
		    g.drawImage(m_leds[ind][2], x, y+14, null);
		    g.drawImage(m_leds[ind][3], x, y+21, null);
		  }
		else if (m_boards[ind] == s_qt1)
		  {
		    g.drawImage(m_leds[ind][0], x, y, null);
		    g.drawImage(m_leds[ind][1], x, y+7, null);
		    g.drawImage(m_leds[ind][2], x, y+14, null);
		    g.drawImage(m_leds[ind][3], x, y+21, null);
		    g.drawImage(m_leds[ind][4], x, y+28, null);
		    g.drawImage(m_leds[ind][5], x, y+35, null);
		    g.drawImage(m_leds[ind][6], x, y+42, null);
		    g.drawImage(m_leds[ind][7], x, y+49, null);
		  }

		x += 23;
		if (ind == 4)
		  x += 11;
	      }

	    m_drawLines = false;
	    return 1;
	  }

	int drawInterfaces(Graphics g)
	  {
	    // Only System Managers have interface LEDs; the second pair is shifted 10 right and 20
	    // down.
	    int x = m_x + 6 + 35;
	    int y = m_y + 101 + 35;

	    int ind;
	    for (ind = 0; ind < 10; ++ind)
	      {
		if (m_boards[ind] == s_sysmgr)
		  {
		    g.drawImage(m_leds[ind][4], x, y, null);
		    g.drawImage(m_leds[ind][5], x, y+7, null);
		    g.drawImage(m_leds[ind][6], x+10, y+20, null);
		    g.drawImage(m_leds[ind][7], x+10, y+27, null);
		  }

		x += 23;
		if (ind == 4)
		  x += 11;
	      }

	    m_drawInterfaces = false;
	    return 1;
	  }

	int drawSessions(Graphics g)
	  {
	    // Only positive values draw, so the -1 marker and an empty count leave the slot blank.
	    int x = m_x + 9 + 35;
	    int y = m_y + 130 + 35;
	    int ind;
	    for (ind = 0; ind < 10; ++ind)
	      {
		if (m_sessions[ind] > 0)
		  {
		    g.setColor(Color.green);

		    // max is 50
		    int height = m_sessions[ind];
		    // The bar grows up from a fixed baseline 51 pixels down; a value of 50 fills nearly
		    // the whole track.
		    g.fillRect(x, y + 51 - height, 9, height);
		  }

		x += 23;
		if (ind == 4)
		  x += 11;
	      }

	    m_drawSessions = false;
	    return 1;
	  }

	int drawEnv(Graphics g)
	  {
	    // Power supplies stack in a column at the right, 89 pixels apart, top to bottom.
	    int x = m_x + 297;
	    int y = m_y + 5 + 35;

	    int ind;
	    for (ind = 0; ind < m_supplies.length; ++ind)
	      {
		if (m_supplies[ind] != null)
		  {
		    g.drawImage(m_supplies[ind], x, y, null);
		    if (m_acleds[ind] != null)
		      g.drawImage(m_acleds[ind], x + 18, y + 68, null);
		    if (m_dcleds[ind] != null)
		      g.drawImage(m_dcleds[ind], x + 29, y + 68, null);
		  }

		y += 89;
	      }

	    // Both bars share one horizontal position, 14 pixels apart vertically.
	    drawPowerBar(g, m_usedPower,
			 m_x + 87, m_y + 7);

	    drawBar(g, m_maxTemp,
		    m_x + 87, m_y + 21);

	    // Fans 1 and 3 sit on the right and 2 and 4 on the left, with the second row 20 pixels
	    // lower.
	    if (m_fan1 != null)
	      g.drawImage(m_fan1,
			  m_x + 136 + 35, m_y + 286 + 35, null);
	    if (m_fan2 != null)
	      g.drawImage(m_fan2,
			  m_x + 10 + 35, m_y + 286 + 35, null);
	    if (m_fan3 != null)
	      g.drawImage(m_fan3,
			  m_x + 136 + 35, m_y + 306 + 35, null);
	    if (m_fan4 != null)
	      g.drawImage(m_fan4,
			  m_x + 10 + 35, m_y + 306 + 35, null);

	    m_drawEnv = false;
	    return 1;
	  }

	/**
	 * At or below 1.0 the green part is the ratio of the bar; for 0.75 that is (int)(190*0.75) =
	 * 142 pixels.
	 */
	void drawPowerBar(Graphics g, double pct, int x, int y)
	  {
	    // draw border balck
	    g.setColor(Color.black);
	    g.fillRect(x, y, s_barW, 7);
	    if (pct > 1.0)
	      {
		// Above 1.0 the green part shrinks to the share that fits; 1.25 gives 190/1.25 = 152 green
		// and 38 red.
		int w = (int)(s_barW / pct);

		// draw green
		g.setColor(Color.green);
		g.fillRect(x + 1, y + 1, w, 5);

		int redW = s_barW - w;

		// draw red
		g.setColor(Color.red);
		g.fillRect(x + 1 + w, y, redW, 5);
	      }
	    else
	      {
		int w = (int)(s_barW * pct);

		// draw green
		g.setColor(Color.green);
		g.fillRect(x + 1, y + 1, w, 5);
	      }
	  }

	/**
	 * Fills green first, then yellow, then red, each up to its fixed width, so the colour marks
	 * how close pct is to 1.0.
	 */
	void drawBar(Graphics g, double pct, int x, int y)
	  {
	    // draw border black
	    g.setColor(Color.black);
	    g.fillRect(x, y, s_barW, 7);

	    // draw green
	    int w = (int)(s_barW * pct);

	    // For pct 1.0, w is 190: 161 green, 29 left gives 15 yellow, 14 left gives 13 red; for pct
	    // 0.8, 152 stays all green.
	    int greenW = Math.min(w, s_greenW);
	    g.setColor(Color.green);
	    g.fillRect(x + 1, y + 1, greenW, 5);

	    // draw yellow
	    w -= s_greenW;
	    if (w <= 0)
	      return;

	    int yellowW = Math.min(w, s_yellowW);
	    g.setColor(Color.yellow);
	    g.fillRect(x + 1 + s_greenW, y + 1, yellowW, 5);

	    // draw red
	    w -= s_yellowW;
	    if (w <= 0)
	      return;

	    int redW = Math.min(w, s_redW);
	    g.setColor(Color.red);
	    g.fillRect(x + 1 + s_greenW + s_yellowW, y, redW, 5);
	    
	    return;
	  }

	/**
	 * White box with a doubled black border, used behind the "Not connected" text.
	 */
	void drawBox(Graphics g, int x, int y, int w, int h)
	  {
	    g.setColor(Color.white);
	    g.fillRect(x, y, w, h);

	    g.setColor(Color.black);
	    g.drawRect(x, y, w, h);
	    g.drawRect(x+1, y+1, w-2, h-2);
	  }
}

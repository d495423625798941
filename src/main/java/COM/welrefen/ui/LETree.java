package COM.welrefen.ui;

import COM.welrefen.util.LEDebug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A single-selection Tree class.
 *
 */
public class LETree extends Panel implements MouseListener, AdjustmentListener
{
    /**
     *  Graphics information.
     */
    LETreeGraphicsInfo m_info;

    /**
     *  Selected LAF.
     */
    LETreeLAF m_selLAF;

    /**
     *  Unselected LAF.
     */
    LETreeLAF m_unselLAF;

    /**
     * The current selection.
     */
    LETreeItem m_selected;

    /**
     * The list of current items.
     */
    Vector m_items;

    /**
     * The current set of listeners.
     */
    Vector m_listeners;

    /**
     * The number of rows.
     */
    int m_rows;

    /**
     * Dimension of the OS Image.
     */
    Dimension m_imgDim;

    /**
     * Required width of the tree, -1 when it must be recalculated.
     */
    int m_width;

    /**
     * Required height of the tree.
     */
    int m_height;

    /**
     * The OS image the tree is rendered into.
     */
    Image m_offScreen;

    /**
     * A flag saying we need to redraw.
     */
    boolean m_redraw;

    /**
     * x value of the top left corner of the image.
     */
    int m_x;

    /**
     * y value of the top left corner of the image.
     */
    int m_y;

    /**
     * Vertical scrollbar.
     */
    Scrollbar m_vert;

    /**
     * Horizontal scrollbar.
     */
    Scrollbar m_horz;

    /**
     * Simple constructor.
     */
    public LETree() {
        addMouseListener(this);

        m_vert = new Scrollbar(Scrollbar.VERTICAL);
        m_vert.addAdjustmentListener(this);

        m_horz = new Scrollbar(Scrollbar.HORIZONTAL);
        m_horz.addAdjustmentListener(this);

        m_vert.setVisible(false);
        m_vert.setEnabled(false);
        m_horz.setVisible(false);
        m_horz.setEnabled(false);
        add(m_vert);
        add(m_horz);

        m_info = new LETreeGraphicsInfo();
        m_info.setImageObserver(this);

        m_items = new Vector();
        m_listeners = new Vector();

        m_imgDim = new Dimension();

        m_selLAF = new LETreeEtchedLAF(m_info);
	m_unselLAF = new LETreeFlatLAF(m_info);

	// Fill in the max border since both LAFs know this number.
	m_info.setMaxBorder(Math.max(m_selLAF.getBorder(),
				     m_unselLAF.getBorder()));
    }

    /**
     * Tell the LAFs to init with the Graphics handle.
     *
     * Un-nerving we have to grab a Graphics, but no other
     * event (size, create, etc) is triggered b/4 <code>update()</code>.
     */
    public void addNotify() {
        super.addNotify();

	// Handing over a Graphics lets the LAFs and the graphics info pick up font data once the peer
	// exists. It is cleared again so that no disposed Graphics is kept.
	Graphics g = getGraphics();
	m_info.setGraphics(g);
	m_info.setGraphics(null);
	g.dispose();
    }

    /**
     * Set the default images to display.
     */
    public void setDefaultImages(Image closedFolder, Image openFolder) {
	m_info.setDefaultImages(closedFolder, openFolder);
    }

    /**
     * Add a root to the tree.
     *
     * @param root  The tree root to add.
     */
    public void addTree(LETreeItem root) {
	m_items.addElement(root);
	// setPosition numbers the rows of the new root, starting after the existing rows, and returns
	// the next free row.
	m_rows = root.setPosition(m_rows, 0);

	// Leave that damn recalc to the update().
	m_width = -1;
    }

    /**
     * Recalculate all the row counts.
     */
    public void recalcTree() {
        // Force a reset of the tree items.
	m_rows = 0;

	int nRoots = m_items.size();
	for (int i = 0; i < nRoots; i ++) {
	    LETreeItem root = (LETreeItem) m_items.elementAt(i);
	    // Rows are renumbered from zero across all roots in order, so expanding or collapsing
	    // shifts every later row.
	    m_rows = root.setPosition(m_rows, 0);
	}

	// Leave that damn recalc to the update().
	m_width = -1;
	repaint();
    }

    /**
     * Add a Tree listener.
     *
     * @param l  A listener to use.
     */
    public void addListener(LETreeListener l) {
	m_listeners.addElement(l);
    }

    /**
     * Change the enabled state for the tree.
     *
     * @param e  A flag to enable the Tree.
     */
    public void setEnabled(boolean e) {
	    {
	        // Tell the other LAFs.
	        super.setEnabled(e);
	        m_selLAF.setEnabled(e);
	        m_unselLAF.setEnabled(e);

		// Only visible scrollbars follow the enabled state, so hidden ones stay disabled.
		if (m_vert.isVisible())
		    m_vert.setEnabled(e);

		if (m_horz.isVisible())
		    m_horz.setEnabled(e);

                m_redraw = true;
	        repaint();
	    }
    }

    /**
     * Update the tree.
     *
     * We recalculate our dimensions, then repaint.
     *
     * @param g  The current graphics context.
     */
    public void update(Graphics g) {
        try {
	/*
	 * Initial condition.
	 * We must postpone all calculation until we have a valid Graphics
	 * handle (see the <code>addNotify()</code> call).
	 */
	if (m_width == -1) {
  	    // m_width == -1 marks the layout as stale. It is computed here, against the paint
  	    // Graphics, because text widths need real font metrics.
  	    m_width = determineWidth(m_items, g);
  	    // The height is rows times the row pitch plus one border. With 10 rows, a pitch of 18 and
  	    // a border of 4, the height is 184.
  	    m_height =
	        m_rows * (m_info.m_rowHeight + m_info.m_rowOffset) +
	        m_info.m_maxBorder;
	}


	/*
	 * If there is no OS image, or the size of the tree has changed, then
	 * we need to generate a new OS image.
	 */
	if (m_offScreen == null ||
	    m_width != m_imgDim.width ||
	    m_height != m_imgDim.height) {
	    // Reset the dimension.
	    m_imgDim.width = m_width;
	    m_imgDim.height = m_height;

            if (m_offScreen != null)
		m_offScreen.flush();

	    // A new off-screen image is created only when the size changes, and the scrollbars are
	    // refitted to the new size at the same time.
	    m_offScreen = createImage(m_width, m_height);
            prepareImage(m_offScreen, this);

	    // Fix-up the scrollbars, if necessary.
	    manageScrollbars();
	    m_redraw = true;
	}

	if (m_redraw) {
	    // ... then recalculate and redraw, to minimize heavy calculation.
            Graphics osg = m_offScreen.getGraphics();

	    // Blank the image, and set the correct information.
	    osg.setColor(getBackground());
	    // The off-screen Graphics takes its font from the screen Graphics so that drawn text
	    // matches the widths measured by determineWidth.
	    osg.setFont(g.getFont());
	    osg.fillRect(0, 0, m_width, m_height);

	    // First pass, draw everything with the unsel LAF.
	    m_info.setGraphics(osg);

	    // The unselected pass draws every visible item first. The selected pass then paints over
	    // only the path from the selection up to its root.
	    drawTree(m_unselLAF);

	    if (m_selected != null)
		// Second pass, draw the path to the root in the proper color.
		drawPath(m_selLAF, m_selected, null);

	    m_redraw = false;
	    osg.dispose();
	    m_info.setGraphics(null);
        }

        // Render our OS image onto the screen.
	g.drawImage(m_offScreen, m_x, m_y, this);

	// When both scrollbars show, the square where they meet is not covered by either one, so it is
	// cleared here.
	if (m_horz.isEnabled() && m_vert.isEnabled()) {
	    // Clip beneath the scrollbar.
	    Rectangle rHSB = m_horz.getBounds();
	    Rectangle rVSB = m_vert.getBounds();
	    g.clearRect(rVSB.x, rHSB.y, rVSB.width, rHSB.height);
	}

	Dimension d = getSize();

        // Clip out the right hand side.
	int xNull = d.width - (m_width + m_x);
	// Any area to the right of or below the image, once it is offset by m_x and m_y, is cleared so
	// that no stale pixels stay on screen.
	if (xNull > 0)
	    g.clearRect(d.width - xNull, 0, xNull, d.height);

        // Clip off the bottom.
	int yNull = d.height - (m_height + m_y);
	if (yNull > 0)
  	    g.clearRect(0, d.height - yNull, d.width, yNull);
	}
	catch (Exception e) {
	    // Any exception during painting is logged and the frame is dropped rather than passed on
	    // to the AWT thread.
	    LEDebug.getLog().logln(20, e);
        }
    }

    /**
     * Forwards to update().
     *
     * @param g  The current graphics context.
     */
    public void paint(Graphics g) {
	update(g);
    }
    
    /**
     * Returns a reasonable default size for our pane.
     *
     * @return A preferred size.
     */
    public Dimension getPreferredSize() {
        return new Dimension(150, 400);
    }

    /**
     * Handle scrollbar actions.
     *
     * @param a  The AdjustmentEvent to handle.
     */
    public void adjustmentValueChanged(AdjustmentEvent a) {
	// Scroll values become negative image offsets, so scrolling right or down moves the image left
	// or up.
	m_x = -m_horz.getValue();
	m_y = -m_vert.getValue();

	repaint();
    }

    /**
     * Handle clicks.
     *
     * @param m  The MouseEvent to handle.
     */
    public void mouseClicked(MouseEvent m) {
    }

    /**
     * Ignored.
     *
     * @param m  The MouseEvent to handle.
     */
    public void mouseEntered(MouseEvent m) {
    }

    /**
     * Ignored.
     *
     * @param m  The MouseEvent to handle.
     */
    public void mouseExited(MouseEvent m) {
    }

    /**
     * Handle mouse downs.
     * <p>
     *
     * We execute the following policy:<ul>
     * <li>Select on single-click.  Notify of deselect <b>FIRST</b>.
     * <li>Execute double-clicks.	Single Sel <b>FOLLOWED</b> by Double Sel.
     * </ul>
     *
     * @param m  The MouseEvent to handle.
     */
    public void mousePressed(MouseEvent m) {
        // If we're disabled, just ignore.
        if (m.isConsumed() || !isEnabled())
	    return;

        int mouseX = m.getX();
	int mouseY = m.getY();

	// getItemAt measures label widths with the off-screen image's Graphics; before the first
	// update, when m_offScreen is still null, the tree's own Graphics serves.
	Graphics g = (m_offScreen != null) ? m_offScreen.getGraphics() : getGraphics();
        LETreeItem item = getItemAt(mouseX, mouseY, g);
	g.dispose();

	if (item != null) {
	    // Always process the selection first.
	    if (item != m_selected) {
    	        // Selecting first sends the deselect (type 2) and then the select (type 1) before
    	        // any double-click handling.
    	        select(item, true);
            }

	    // Check for double-clicks.
	    if (item != null && m.getClickCount() > 1) {
	        // A double-click on an item with children toggles its collapsed state. Listeners then
	        // get type 3 whether or not it had children.
	        if (item.m_children != null) {
	     	    item.m_collapsed = !item.m_collapsed;
	    	    recalcTree();
	        }

	        // Notify 'em of the double-click.
	        notifyListeners(3, item);
	    }
	}
    }

    /**
     * Handle mouse ups.
     *
     * @param m  The MouseEvent to handle.
     */
    public void mouseReleased(MouseEvent m) {
    }

    /**
     * Deal with layout changes.
     *
     * @param x  New left.
     * @param y  New top.
     * @param w  New width.
     * @param h  New height.
     */
    public synchronized void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
        // Scrollbars are refitted at once on any resize, but only after update has computed a
        // width.
        doLayout();
    }

    /**
     * Deal with layout changes.
     *
     * @param w  New width.
     * @param h  New height.
     */
    public void setSize(int w, int h) {
        super.setSize(w, h);
	doLayout();
    }

    /**
     * Deal with layout changes.
     *
     * @param d  Dimension to change to.
     */
    public void setSize(Dimension d) {
        super.setSize(d);
	doLayout();
    }

    /**
     * Actually reset the scrollbars.
     */
    public synchronized void doLayout() {
        // If we have, then recalculate and fix the scrollbars.
        if (m_width > -1)
            manageScrollbars();
    }

    /**
     * Redraw the LETree.
     *
     * @param laf   The LAF to draw with.
     */
    public void drawTree(LETreeLAF laf) {
	// Render our items.
	int nItems = m_items.size();
	for (int i = 0; i < nItems; i ++) {
	     LETreeItem item = (LETreeItem) m_items.elementAt(i);
	     drawItem(laf, item);
	}
    }

    /**
     * Draw an LETreeItem at an offset.
     *
     * @param laf   The LAF to draw with.
     * @param item  The item to draw.
     */
    public void drawItem(LETreeLAF laf, LETreeItem item) {
        // Draw ourself.
        laf.drawItem(item);

        // Draw our children.
	if (!item.m_collapsed && item.m_children != null) {
            // Handle the first child.
	    LETreeItem first = item;
	    int nItems = item.m_children.size();

	    for (int i = 0; i < nItems; i++) {
	        LETreeItem child = (LETreeItem) item.m_children.elementAt(i);
	        drawItem(laf, child);

	        // Override first, if we're the last item (2 = end, 1 = sibling).
	        if (i == nItems - 1)
		    laf.drawConnection(2, first.m_row, child);
                else
		    laf.drawConnection(1, first.m_row, child);

	        // Update our first if necessary
                first = child;
	    }
	}
    }

    /**
     * Redraw the path from an LETreeItem to the root.
     *
     * @param laf    The LAF to draw with.
     * @param item   The item to draw.
     * @param child  The current child.
     */
    public void drawPath(LETreeLAF laf, LETreeItem item, LETreeItem child) {
        // Draw ourself.
        laf.drawItem(item);

	// Initialize our end.
	if (child != null)
	    laf.drawConnection(2, item.m_row, child);

	// The path is drawn from the item upward, and each parent draws an end connector to the child
	// it came from.
	if (item.m_parent != null)
	    drawPath(laf, item.m_parent, item);
    }

    /**
     * Return the LETreeItem at x,y.
     *
     * @param mouseX  The x position in question.
     * @param mouseY  The y position in question.
     * @param g       The graphics handle used to determine real text sizes.
     *
     * @return The item at x,y in question, null if none found.
     */
    public LETreeItem getItemAt(int mouseX, int mouseY, Graphics g) {
	// Correct the x and y values to fit our coord system.
	mouseX -= m_x;

	// Rows start below the top border; each row takes m_rowHeight + m_rowOffset pixels. With a
	// border of 4, a row height of 16 and an offset of 2, y = 40 gives (40 - 4) / 18 = row 2.
	// Integer division truncates toward zero, so a click inside the top border (y from -17 to -1
	// after the subtraction) still maps to row 0.
	int targetRow =
	    ((mouseY - m_y) - m_info.m_maxBorder) /
	    (m_info.m_rowHeight + m_info.m_rowOffset);

	// Children of collapsed items are never matched, so a row number only finds items that are
	// currently drawn.
	LETreeItem item = getItemRow(m_items, targetRow);

 	if (item != null) {
	    int boxX = item.m_column * m_info.m_colOffset;
	    int boxWidth = getItemWidth(item, g);
	    // The right edge is the full item width from getItemWidth, which already includes the
	    // column offset, so the test spans from the box start to the end of the label.
	    if (mouseX < boxX || mouseX > boxWidth)
	        item = null;
        }

	return item;
    }

    /**
     * Return the LETreeItem at the row.
     *
     * @param roots   The tree roots.
     * @param row     The row of the LETreeItem to find.
     *
     * @return The item at row.
     */
    public LETreeItem getItemRow(Vector roots, int row) {
        LETreeItem ret = null;

	// For each tree, check each item.
	int nItems = roots.size();
	for (int i = 0; i < nItems; i ++) {
	     LETreeItem item = (LETreeItem) roots.elementAt(i);
	     if (item.m_row == row)
	         ret = item;
	     else if (!item.m_collapsed && item.m_children != null)
	         ret = getItemRow(item.m_children, row);

		 // The check runs for both branches, so the first match in depth order ends the scan.
		 // Without the break, a later root would overwrite ret with null.
		 if (ret != null)
		     break;
        }

	return ret;
    }

    /**
     * Returns the currently selected item.
     */
    public LETreeItem getSelectedItem() {
	return m_selected;
    }

    /**
     * Return the current root items.
     */
    public Vector getRoots() {
	return m_items;
    }

    /**
     * Selects an item and makes sure all the controls are updated.
     *
     * @param item    The item to select
     * @param notify  Whether to notify the client.
     */
    public void select(LETreeItem item, boolean notify) {
	// First deselect the old guy.
	if (notify && m_selected != null) {
	    // Notify 'em of the deselect.
	    notifyListeners(2, m_selected);
	}

        // Walk the tree, if appropriate.
	// If the item was in a collapsed subtree, then expand that tree.
	boolean expanded = false;
	// Every collapsed ancestor is expanded so that the selected item gets a visible row before the
	// rows are recalculated.
	for (LETreeItem i = item.m_parent; i != null; i = i.m_parent) {
	   if (i.m_collapsed) {
	      i.m_collapsed = false;
	      expanded = true;
	   }
	}

	// Actually set ourselves, now that we've expanded.
	m_selected = item;

	// Now recalculate the tree.
	recalcTree();

        // Cheap, when we should force a low repaint.
        // This can also be cheapened by only checking for size changes in
	// the modified root tree, not over all roots.
	m_redraw = true;
	repaint();

	// m_selected was just set to item, so this test is true exactly when notify is set.
	if (notify && m_selected != null) {
	    // Notify 'em of the select.
	    notifyListeners(1, m_selected);
        }
    }

    /**
     * Return the width of the item, given our current configuration.
     *
     * @param item  The LETreeItem to evaluate.
     * @param g     The graphics to use to determine text size
     */
    int getItemWidth(LETreeItem item, Graphics g) {
	// This is the item's right edge in image coordinates: indent, borders on both sides, insets on
	// both sides, the widest image, the gap after the image, and the label text. For example,
	// column 2 × 16 + 2×4 + 2×2 + 16 + 4 + a 60-pixel label gives 124.
	return
	    // The item column offset.
	    item.m_column * m_info.m_colOffset +
	    (2 * m_info.m_maxBorder) +
	    (2 * m_info.m_cellInset) +
	    m_info.m_maxImageWidth +
	    m_info.m_imageBuffer +
	    g.getFontMetrics().stringWidth(item.m_label);
    }

    /**
     * Notify the Listeners of the item selection.
     *
     * @param eventType  The event type to send.
     * @param item       The item to notify about.
     */
    void notifyListeners(int eventType, LETreeItem item) {
        // Cheap.
        LETreeEvent event = new LETreeEvent(eventType, item);

	int nListeners = m_listeners.size();
	for (int i = 0; i < nListeners; i++) {
	    LETreeListener l = (LETreeListener) m_listeners.elementAt(i);
	    if (l != null)
	        l.onLETreeEvent(event);
        }
    }

    /**
     * Walk a tree and calculate it's maximum required width.
     *
     * Note that the children of collapsed items are skipped.
     *
     * @param roots  A subtree to evaluate.
     * @param g      The graphics to use to determine text size.
     *
     * @return Width of the LETree.
     */
    int determineWidth(Vector roots, Graphics g) {
        int max = 0;

	int nItems = roots.size();
	for (int i = 0; i < nItems; i++) {
	    LETreeItem item = (LETreeItem) roots.elementAt(i);

	    int tempWidth = getItemWidth(item, g);
  	    // localMax keeps the larger of this item and the earlier siblings, so a narrower subtree
  	    // cannot lower the running maximum.
  	    int localMax = (tempWidth > max) ? tempWidth : max;

  	    if (!item.m_collapsed && item.m_children != null)
	      tempWidth = determineWidth(item.m_children, g);

	    // tempWidth is now either this item's own width or its visible subtree's width; the larger
	    // of that and localMax carries forward.
	    max = (tempWidth > localMax) ? tempWidth : localMax;
	}

	return max;
    }

    /**
     * Validate our scrollbars.
     */
    void manageScrollbars() {
	Dimension vSBDim = m_vert.getPreferredSize();
	Dimension hSBDim = m_horz.getPreferredSize();
	Dimension osDim = getSize();

	// See what we need to show.
	int showHorz = m_width - osDim.width;
	// A positive value means the content is larger than the panel on that axis.
	int showVert = m_height - osDim.height;

	if (showHorz > 0 && showVert > 0) {
	    // Need both vert and horz.
	    manageVSB(true,
		      // vert SB is full height
		      osDim.height - hSBDim.height,
		      // Maximum corresponds to the size of the canvas.
		      m_height,
		      // vert SB is full height (on the right).
		      osDim.width - vSBDim.width, 0,
		      // vert SB is full height.
		      vSBDim.width,
		      osDim.height - hSBDim.height);

	    manageHSB(true,
		      // horz SB is full width
		      osDim.width - vSBDim.width,
		      m_width,
		      0, osDim.height - hSBDim.height,
		      osDim.width - vSBDim.width,
		      // horz SB is full height
		      hSBDim.height);
	}
	else if (showHorz > 0 && showVert + hSBDim.height > 0) {
	    // Need both vert and horz.
	    manageVSB(true,
		      // vert SB is full height
		      osDim.height - hSBDim.height,
		      // Maximum corresponds to the size of the canvas.
		      m_height,
		      // vert SB is full height (on the right).
		      osDim.width - vSBDim.width, 0,
		      // vert SB is full height.
		      vSBDim.width,
		      osDim.height - hSBDim.height);

	    manageHSB(true,
		      // horz SB is full width
		      osDim.width - vSBDim.width,
		      m_width,
		      0, osDim.height - hSBDim.height,
		      osDim.width - vSBDim.width,
		      // horz SB is full height
		      hSBDim.height);
	}
	else if (showVert > 0 && showHorz + vSBDim.width > 0) {
	    // Need both vert and horz.
	    manageVSB(true,
		      // vert SB is full height
		      osDim.height - hSBDim.height,
		      // Maximum corresponds to the size of the canvas.
		      m_height,
		      // vert SB is full height (on the right).
		      osDim.width - vSBDim.width, 0,
		      // vert SB is full height.
		      vSBDim.width,
		      osDim.height - hSBDim.height);

	    manageHSB(true,
		      // horz SB is full width
		      osDim.width - vSBDim.width,
		      m_width,
		      0, osDim.height - hSBDim.height,
		      osDim.width - vSBDim.width,
		      // horz SB is full height
		      hSBDim.height);
	}
	else if (showHorz > 0) {
	    // Shut off vert
	    manageVSB(false, 0, 0, 0, 0, 0, 0);

	    // Only need horz.
	    manageHSB(true,
		      osDim.width,
		      m_width,
		      0, osDim.height - hSBDim.height,
		      osDim.width,
		      hSBDim.height);
 	}
	else if (showVert > 0) {
	    // Only need vert.
	    manageVSB(true,
		      // vert SB is full height.
		      osDim.height,
		      // Maximum corresponds to the size of the canvas.
		      m_height,
		      // vert SB is full height (on the right).
		      osDim.width - vSBDim.width, 0,
		      // vert SB is full width
		      vSBDim.width,
		      osDim.height);

	    // Shut off horz.
	    manageHSB(false, 0, 0, 0, 0, 0, 0);
        }
	else {
	    // Don't show SBs.
	    manageVSB(false, 0, 0, 0, 0, 0, 0);
	    manageHSB(false, 0, 0, 0, 0, 0, 0);
	}
    }

    /**
     * Fix the vertical scrollbar up.
     *
     * @param showIt    Whether to show the vertical sb or not.
     * @param height    Height of the new SB.
     * @param maxY      Maximum value of the new SB.
     * @param scrollX   X position of the new SB.
     * @param scrollY   Y position of the new SB.
     * @param scrollW   Width of the new SB.
     * @param scrollH   Height of the new SB.
     */
    void manageVSB(
	boolean showIt,	int height, int maxY,
	int scrollX, int scrollY, int scrollW, int scrollH)
    {
        if (showIt) {
            // Update the y value of our item.
	    int value = 0;
	    if (m_vert.isEnabled())
	        value = m_vert.getValue();

            // The old position is clamped to the new maximum so that a shrunken tree does not stay
            // scrolled past its end.
            if (value > maxY)
	        value = maxY;
	    // m_y is the negated scroll value, so the image is drawn shifted up by that amount.
	    m_y = -value;

            // Fix-up or scrollbar.
	    m_vert.setBounds(
                scrollX,
                scrollY,
                scrollW,
                scrollH);

	    // The visible amount is the viewport height, so the bar can reach at most maxY minus
	    // height.
	    m_vert.setValues(
                value,  // Current y value.
                height, // Visible part of item.
                0,      // Minimum y value.
                maxY);  // Max.

            // Set unit and block increments.
            m_vert.setUnitIncrement(m_info.m_rowHeight + m_info.m_rowOffset);
            m_vert.setBlockIncrement(scrollH);

            // Enable our shiny new sb.
	    m_vert.setVisible(true);
	    // A shown bar follows the panel's enabled state. A hidden bar always stays disabled, which
	    // update uses to decide whether to clear the corner.
	    if (isEnabled())
	        m_vert.setEnabled(true);
	    else
	        m_vert.setEnabled(false);
        }
	else {
 	    // Shutdown the old scrollbar.
	    m_vert.setVisible(false);
	    m_vert.setEnabled(false);
	    // With no scrollbar, the image is pinned to the top.
	    m_y = 0;
	}
    }

    /**
     * Fix the horizontal scrollbar up.
     *
     * @param showIt    Whether to show the horizontal sb or not.
     * @param width     Width of the new SB, i.e. the visible part.
     * @param maxX      Maximum x value of the new SB.
     * @param scrollX   X position of the new SB.
     * @param scrollY   Y position of the new SB.
     * @param scrollW   Width of the new SB.
     * @param scrollH   Height of the new SB.
     */
    void manageHSB(
	boolean showIt,	int width, int maxX,
	int scrollX, int scrollY, int scrollW, int scrollH)
    {
        if (showIt) {
            // Update our x value.
	    int value = 0;
	    if (m_horz.isEnabled())
	        value = m_horz.getValue();

            if (value > maxX)
	        value = maxX;
	    // m_x is the negated scroll value, so the image is drawn shifted left by that amount.
	    m_x = -value;

            // Fix-up or scrollbar.
	    m_horz.setBounds(
                scrollX,
                scrollY,
                scrollW,
                scrollH);
						  
	    m_horz.setValues(
                value,  // Current x value.
                width,  // Visible part of item.
                0,      // Minimum x value.
                maxX);  // Max.

            // Set unit and block increments.
            m_horz.setUnitIncrement(m_info.m_colOffset);
            m_horz.setBlockIncrement(scrollW);

            // Enable our shiny new sb.
	    m_horz.setVisible(true);
	    if (isEnabled())
	        m_horz.setEnabled(true);
	    else
	        m_horz.setEnabled(false);
        }
	else {
 	    // Shutdown the old scrollbar.
	    m_horz.setVisible(false);
	    m_horz.setEnabled(false);
	    // With no scrollbar, the image is pinned to the left.
	    m_x = 0;
	}
    }
	
    /**
     * Redraw once an image is complete (flag 0x20, ALLBITS).
     */
    public synchronized boolean imageUpdate(
	Image img, int infoFlags, int x, int y, int width, int height) {

	// Returning false stops further updates for this image. The complete image forces a full
	// off-screen redraw.
	if ((infoFlags & ALLBITS) != 0) {
	    // The image is complete.
	    m_redraw = true;
	    repaint();

	    return false;
        }

	return true;
    }
}

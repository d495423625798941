package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;

/**
 * Holds a container inside an LEScrollPanel. The scroll pane makes this panel at least as large as
 * its viewport; the content is stretched to the panel's width and height where asked to, and
 * otherwise keeps its preferred size in the top left corner.
 */
public class LEScrollablePanel extends Panel
{
    Container m_content;
    boolean m_fillWidth;
    boolean m_fillHeight;

    /**
     * @param content     The container to show.
     * @param fillWidth   Stretch the content to the width of the view.
     * @param fillHeight  Stretch the content to the height of the view.
     */
    public LEScrollablePanel(Container content, boolean fillWidth, boolean fillHeight)
    {
	// No layout manager: doLayout places the content itself.
	super(null);
	m_content = content;
	m_fillWidth = fillWidth;
	m_fillHeight = fillHeight;
	add(content);
    }

    public Dimension getPreferredSize()
    {
	return m_content.getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
	return m_content.getMinimumSize();
    }

    public void doLayout()
    {
	Dimension d = getSize();
	Dimension p = m_content.getPreferredSize();
	// Stretching never goes below the preferred size, so a small view still scrolls: view 300
	// wide, content 400 gives 400.
	int w = m_fillWidth ? Math.max(d.width, p.width) : p.width;
	int h = m_fillHeight ? Math.max(d.height, p.height) : p.height;
	// Always in the top left corner; the scroll pane moves the view.
	m_content.setBounds(0, 0, w, h);
    }
}

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;

/**
 * Debugging of the selected routers: one LEDebugPanel per router, one below the other. The view
 * is built on every visit; going() stops all the panels.
 */
public
class LEDebugView extends Panel implements LEView
{
    LEDebugPanel[] m_panels = new LEDebugPanel[0];
    LEScrollPanel m_scroll;

    public LEDebugView()
    {
        // One column with as many rows as there are panels.
        setLayout(new GridLayout(0, 1, 5, 5));
        m_scroll = new LEScrollPanel(new LEScrollablePanel(this, true, true));
    }

    /**
     * Keeps the panels of routers still selected (and their output), stops those of routers no
     * longer selected, and adds one for each new router, in the order of the selection.
     */
    public synchronized void setSelection(LEPortMaster[] pms)
    {
        LEDebugPanel[] panels = new LEDebugPanel[pms.length];
        for (int i = 0; i < pms.length; i++) {
            // The loop stops at the first match. A matched panel is nulled in the old array so it
            // is neither reused twice nor shut down. A router listed twice in pms gets a new panel
            // the second time.
            for (int j = 0; panels[i] == null && j < m_panels.length; j++) {
                if (m_panels[j] != null && m_panels[j].getPortMaster() == pms[i]) {
                    panels[i] = m_panels[j];
                    m_panels[j] = null;
                }
            }
            if (panels[i] == null)
                panels[i] = new LEDebugPanel(pms[i]);
        }
        // Whatever is still non-null belongs to a router no longer selected.
        for (int j = 0; j < m_panels.length; j++) {
            if (m_panels[j] != null)
                m_panels[j].shutdown();
        }
        m_panels = panels;

        // Panels are added again in the order of pms.
        removeAll();
        for (int i = 0; i < panels.length; i++)
            add(panels[i]);
        // The scroll pane lays its content out again only when told to.
        m_scroll.invalidate();
        m_scroll.validate();
    }

    public Component getMainPanel()
    {
        return m_scroll;
    }

    public Component getBottomPanel()
    {
        return null;
    }

    /**
     * Stops every panel: the routers' output is no longer shown and open option dialogs close.
     */
    public synchronized void going()
    {
        for (int i = 0; i < m_panels.length; i++)
            m_panels[i].shutdown();
        // Emptied so that a second going(), or a later setSelection, finds nothing left to stop.
        m_panels = new LEDebugPanel[0];
    }

    public void gone()
    {
        removeAll();
    }

    public void addListener(LEViewListener l)
    {
        // This view sends no events.
    }

    public void deleteListener(LEViewListener l)
    {
    }
}

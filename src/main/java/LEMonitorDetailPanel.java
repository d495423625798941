/*
 * Narrows the monitor table to one PortMaster and, where the hardware has them, one board, chosen
 * from two drop-down lists above the table. setSelection rebuilds the PortMaster list from the
 * array it is given. Only when the current PortMaster has left that array does it stop that
 * PortMaster and start another. itemStateChanged reacts to the user's picks by stopping the old
 * host/board pair before starting the new one. Display leaves a preferred host and board in static
 * fields that the next setSelection consumes and then clears.
 */
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class LEMonitorDetailPanel extends LEMonitorPanel
    implements ItemListener
{
    /**
     * Holds hostnames in the same order as m_pms, so a selected index is also an index into that
     * array.
     */
    Choice m_pm_choice;
    Choice m_brd_choice;

    Panel  m_mainPanel;
    Panel m_selectionPanel;

    /**
     * The one PortMaster and board name now being monitored; both are null when nothing is.
     */
    LEPortMaster m_selected_pm;
    String   m_selected_brd;

    /**
     * Host and board requested through Display, shared by all instances and honoured only when
     * setSelection has to pick a new PortMaster.
     */
    static String s_host = null;
    static String s_board = null;

    public static void
    Display(String host, String brd)
    {
        LEMonitorDetailPanel.s_host = host;
        LEMonitorDetailPanel.s_board = brd;
    }

    public void
    initialize(int nTables, int nCommon, int nPerTable)
    {
       // Initializes parameters and layout, necessary for proper display
       super.initialize(nTables, nCommon, nPerTable);

       // The selection row sits above the scrolling table that the superclass initialize creates,
       // so that call has to run first.
       m_mainPanel = new Panel(new BorderLayout());
       m_selectionPanel = createSelectionPanel();
       m_mainPanel.add("North", m_selectionPanel);
       m_mainPanel.add("Center", m_scroll);
    }

    /**
     * Replaces the superclass version, which starts every PortMaster in the array, so that at most
     * one host/board pair is monitored here.
     */
    synchronized public void
    setSelection(LEPortMaster pms[])
    {
        m_pms = pms;

        int i;
        boolean remove = true;

        // Check whether the currently selected
        // PortMaster is still in the list.
        //
        for (i = 0; i < m_pms.length; i++) {
            if (m_pms[i] == m_selected_pm) {
                remove = false;
            }
        }

        updatePMChoice(m_pms);

        //**********************************************************************
        // Attempt to select a new PortMaster if the currently selected one
        // is no longer in the list
        //**********************************************************************
        if (remove) {
            if (m_selected_pm != null) {
                stopMonitoring(m_selected_pm, m_selected_brd);
                m_selected_pm = null;
                m_selected_brd = null;
            }

            if (s_host != null)
            {
                // With no break, the last PortMaster whose hostname matches s_host wins; with no
                // match, the first entry is used below.
                for (i = 0; i < m_pms.length; i++) {
                    if (m_pms[i].getHostname().equals(s_host)) {
                        m_selected_pm = m_pms[i];
                    }
                }
            }

            if (m_selected_pm == null && m_pms.length > 0) {
                m_selected_pm = m_pms[0];
            }

            updateBoardChoice(m_selected_pm);

            if (s_board != null)
            {
                m_brd_choice.select(s_board);
            }

            // The board list is empty when no PortMaster is left or it has no valid boards, and
            // then the recorded board name is null.
            m_selected_brd = m_brd_choice.getSelectedItem();

            if (m_selected_pm != null) {
                m_pm_choice.select(m_selected_pm.getHostname());
                startMonitoring(m_selected_pm, m_selected_brd);
            }
        } else {
            // The rebuilt list shows the first host; the kept PortMaster is shown again.
            m_pm_choice.select(m_selected_pm.getHostname());
        }

        // Cleared even when the current PortMaster was kept, so a Display request only affects the
        // very next call.
        s_host = null;
        s_board = null;
       
            // Lays the row out again because new entries can change the widths of the lists.
            m_selectionPanel.invalidate();
            m_selectionPanel.validate();
    }

    public Component
    getMainPanel()
    {
        return m_mainPanel;
    }

    public void itemStateChanged(ItemEvent evt) {
        int i;

        String value;

        // Relies on the PortMaster list matching m_pms position for position, as updatePMChoice
        // builds it.
        i = m_pm_choice.getSelectedIndex();

        value = m_brd_choice.getSelectedItem();

        LEPortMaster pm = m_pms[i];

        // Board selection is enabled only for hardware type PM-4, and this is refreshed on every
        // item event from either list.
        if (pm.getHardwareType().equals("PM-4")) {
           m_brd_choice.setEnabled(true);
        } else {
           m_brd_choice.setEnabled(false);
        }

        //*************************************************************
        // Has a different PortMaster been selected
        //*************************************************************
        if (pm != m_selected_pm) {
            //*********************************************************
            // Stop monitoring the current portmaster
            //*********************************************************
            if (m_selected_pm != null)
                stopMonitoring(m_selected_pm, m_selected_brd);

            //*********************************************************
            // Focus on the new PortMaster
            //*********************************************************
            m_selected_pm = pm;

            //*********************************************************
            // Update the list of boards (if applicable)
            //*********************************************************
            updateBoardChoice(m_selected_pm);

            //*********************************************************
            // Note the currently selected board.
            //*********************************************************
            m_selected_brd = m_brd_choice.getSelectedItem();

            // The board list may have changed length, so the selection row is laid out again
            // before monitoring restarts.
            m_selectionPanel.invalidate();
            m_selectionPanel.validate();

            startMonitoring(m_selected_pm, m_selected_brd);
        }
        else {
            //*************************************************************
            // Only the board changed: restart monitoring on the
            // newly selected board.
            //*************************************************************
            if (value != null && !value.equals(m_selected_brd)) {
                // Stops with the old board name before m_selected_brd is replaced, so the pair
                // stopped is the pair that was started; a null value from an empty list leaves
                // monitoring as it is.
                stopMonitoring(m_selected_pm, m_selected_brd);
                m_selected_brd = value;
                startMonitoring(m_selected_pm, m_selected_brd);
            }
        }

    }

    private Panel
    createSelectionPanel()
    {
        // Places the PortMaster list first, then a left-aligned group with the Board label and the
        // board list.
        Panel panel = new Panel();
        Label label = new Label("Board");
        Panel inner_panel = new Panel(new FlowLayout(FlowLayout.LEFT));

        m_pm_choice = new Choice();
        m_pm_choice.addItemListener(this);

        // Gets its listener from updateBoardChoice, not here.
        m_brd_choice = new Choice();

        panel.add(m_pm_choice);
        inner_panel.add(label);
        inner_panel.add(m_brd_choice);
        panel.add(inner_panel);

        return panel;
    }

    private void
    updateBoardChoice(LEPortMaster pm)
    {
        // The listener is taken off while the list is rebuilt and put back at the end; a null
        // PortMaster returns early and leaves it off until the next rebuild with a PortMaster.
        m_brd_choice.removeItemListener(this);

        m_brd_choice.removeAll();

        if (pm == null)
            return;

        LEBoards boards;
        LEBoard board;
        // Boards are looked up on the PortMaster by this fixed key; without them the list stays
        // empty but the listener is restored.
        boards = (LEBoards) pm.get("2555904");

        String name = null;
        String first = null;

        if (boards != null)
        {
            LEVector keys  = boards.getKeys();
            int size = keys.size();

            for (int i = 0; i < size; i++) {
                // Entries follow the order of the collection's keys, and only boards whose type
                // passes isValidBoardType are added.
                board = (LEBoard)boards.get((String)keys.elementAt(i));

                if (isValidBoardType((String)board.get(LEBoard.BOARD_TYPE))) {
                    name = (String)keys.elementAt(i);
                    m_brd_choice.add(name);
                    if (first == null) {
                        first = name;
                    }
                }
            }

            // Select the first valid board
            m_brd_choice.select(first);
        }

        m_brd_choice.addItemListener(this);
    }

    /**
     * Subclass filter that decides which board types appear in the board list.
     */
    abstract boolean isValidBoardType(String name);

    private void
    updatePMChoice(LEPortMaster pms[])
    {
        m_pm_choice.removeItemListener(this);

        m_pm_choice.removeAll();

        // With no PortMasters the list stays empty and without a listener, so no item event can
        // index into the empty m_pms.
        if (pms.length == 0)
            return;

        for (int i = 0; i < pms.length; i++) {
            m_pm_choice.add(pms[i].getHostname());
        }

        m_pm_choice.addItemListener(this);
    }

    /**
     * The superclass calls these single-argument forms from going and updateStatus; they are
     * routed to the selected board so that stop and start use the same board as the pair being
     * monitored.
     */
    void
    startMonitoring(LEPortMaster pm)
    {
        startMonitoring(pm, m_selected_brd);
    }

    void
    stopMonitoring(LEPortMaster pm)
    {
        stopMonitoring(pm, m_selected_brd);
    }
}

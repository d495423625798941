import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEMonEnvMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Monitor environment view.
 */
public class LEMonStatusView
    extends Panel
    implements ItemListener, ActionListener, LEView, LEAMObserver {
  public final static String DASH = "-";
  /**
   * Set by Display before setSelection runs, so that a chosen port master can be preselected;
   * setSelection clears it once it has been used.
   */
  static LEPortMaster s_pm = null;

  /**
   * Method called to display or show this card.
   *
   * @param pm LEPortMaster to show.
   */
  public static void Display(LEPortMaster pm) {
    s_pm = pm;
  }

  LEPortMaster[] m_pms;
  LEPortMaster m_selPM;
  Panel m_pmPanel;
  Choice m_pmChoice;
  LEMultiList m_boards;
  /**
   * The indexes follow the order the labels are added in createPowerPanel, which is 3 power, 3 AC,
   * 2 DC and 4 fans, and updateEnv writes them in that same order.
   */
  Label [] m_values; // This is a 12 element array.

  /**
   * Constructor.
   */
  public LEMonStatusView() {
    // Initialize the GUI.
    // Display a combo box of PortMasters in the north panel.
    // Display the power status in a panel to the west.
    // Display the board information in a panel to the east (center).
    setLayout(new BorderLayout(0,0));

    // North panel.
    m_pmPanel = new Panel();
    m_pmPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    m_pmChoice = new Choice();
    m_pmChoice.addItemListener(this);
    m_pmPanel.add(m_pmChoice);
    add("North", m_pmPanel);

    // West and center panels.
    Container cont = new LEBorderPanel(1);
    cont.setLayout(new BorderLayout());
    cont.add("West", createPowerPanel());
    cont.add("Center", createBoardPanel());

    // Add the main panel to the view.
    add("Center", cont);
  }

  /**
   * addListener() method adds a listener to the list of listeners.
   *
   * @param l ViewListener to add.
   */
  public void addListener(LEViewListener l) {}

  /**
   * deleteListener() method deletes a listener from the list of listeners.
   *
   * @param l ViewListener to delete.
   */
  public void deleteListener(LEViewListener l) {}

  /**
   * @return The main panel.
   */
  public Component getMainPanel() {
    return this;
  }

  /**
   * @return the bottom panel.
   */
  public Component getBottomPanel() {
    return null;
  }

  /**
   * Set the current selection, and load the values into the lists.
   *
   * @param selection PortMasters selected.
   */
  public void setSelection(LEPortMaster[] selection) {
    m_pms = selection;
    updatePMChoice(m_pms);

    int index = -1;

    // Make sure we currently select the correct port master.
    if (LEMonStatusView.s_pm == null) {
      int i;
      for (i = 0; (index == -1) && (i < m_pms.length); i++)
        if (m_pms[i] == m_selPM)
          index = i;
    }

    // If nothing is selected, just stop monitoring the current selected PM.
    if (index == -1) {
      // The old selection has dropped out of the list, so it stops being monitored and the first
      // entry becomes the default.
      if (m_selPM != null)
        stopMonitoring(m_selPM);
      m_selPM = null;
      index = 0;
    }

    // Check for a specified port master.
    if (LEMonStatusView.s_pm != null) {
      // A requested port master takes priority over the current one. If it is absent, index 0 is
      // used.
      index = -1;

      int i;
      for (i = 0; (index == -1) && (i < m_pms.length); i++)
        if (m_pms[i] == LEMonStatusView.s_pm)
          index = i;
      if (index == -1)
        index = 0;
      // Reset the static display value.
      LEMonStatusView.s_pm = null;
    }

    // Now make sure that something is selected, and that we have valid
    // port master nodes.
    if (m_pms.length > 0) {
      // Reselect the previously selected item.
      m_pmChoice.select(index);

      // Make sure that the monitoring is started.
      if (m_selPM == null) {
        m_selPM = m_pms[index];
        startMonitoring(m_selPM);
      }
    }
  }

  /**
   * Tell us when we're going to be hidden so that we can close our
   * monitoring connections.
   */
  public void going() {
    // m_selPM is cleared after stopping, so a later setSelection that finds it again restarts
    // monitoring.
    if (m_selPM != null)
      stopMonitoring(m_selPM);
    m_selPM = null;
  }

  /**
   * Tell us that we are now hidden.
   */
  public void gone() {}

  /**
   * Handle button events that power on/off selected boards.
   *
   * @param evt Action event that we are handling.
   */
  public void actionPerformed(ActionEvent evt) {
    if (m_selPM == null)
      return;
    LEConfig boards;
    if ( (boards = (LEBoards)m_selPM.get("2555904")) == null)
      return;
    // The status dialog is open while the changes are saved and is hidden once the loop ends.
    LEStatusDialog modalStatus = new LEStatusDialog(LEUiUtils.GetBaseFrame());

    String cmd = "off";
    // Any command other than "On" is treated as power off.
    if (evt.getActionCommand().equals("On"))
      cmd = "on";

    LEConfig board;
    int[] selrows = m_boards.getSelectedRows();
    for (int i = 0; i < selrows.length; i++) {
      if ( (board = (LEBoard)boards.get( (String)m_boards.getCellItem(selrows[i], 0))) == null)
        continue;
      // The change is saved only when the board's power differs from the request, which avoids
      // redundant saves.
      if (! ( (String)board.get(LEBoard.POWER)).equals(cmd)) {
        board.set(LEBoard.POWER, cmd);
        board.saveChanges(false); // Save this power change.
      }
    }

    modalStatus.hideStatus();
  }

  /**
   * Handle the change of port master selection.
   *
   * @param evt Item event that we are handling.
   */
  public void itemStateChanged(ItemEvent evt) {
    int index = m_pmChoice.getSelectedIndex();
    // This assumes that the entries in m_pmChoice line up index for index with m_pms, which
    // updatePMChoice guarantees.
    if (m_pms[index] != m_selPM) {
      if (m_selPM != null)
        stopMonitoring(m_selPM);
      m_selPM = m_pms[index];
      startMonitoring(m_selPM);
    }
  }

  /**
   * Update the view with updated values received from the port master.
   *
   * @param amf LEAMFactory that is ready for use in returning data
   * about this AM object.
   * @param oname Object name of the LEAMObject being updated.
   * @param data Message that is providing the update, this value will
   * be null if the message was deleted.
   */
  public synchronized void update(LEAMFactory amf, String oname, Object data) {
    if( m_selPM == null )
      return;
    // The factories notify by hostname, so messages for other port masters are ignored.
    if( ! oname.equals(m_selPM.getHostname()) )
      return;
    if (data instanceof LEMonEnvMessage)
      updateEnv((LEMonEnvMessage)data);
    else if (data instanceof LEStatusMessage)
      updateStatus((LEStatusMessage)data);
  }

  // *************************************************************************
  // Internal methods.
  // *************************************************************************

  /**
   * Start monitoring the current selected port master.
   * This is the only place that this method should be used to start moniotring
   * to ensure that the following steps are followed:
   *  1. Register this view with the message handlers.
   *  2. Start monitoring the status entity.
   *
   * @param pm Port master to start monitoring.
   */
  void startMonitoring(LEPortMaster pm) {
    LEMonitorFacility mon = pm.getMonitorFacility();
    if (mon == null)
      return;
    String hostname = pm.getHostname();
    LEMonitorFactory.GetFactory().addObserver(hostname, this);
    LEStatusFactory.GetFactory().addObserver(hostname, this);
    // Registering the observers before starting the monitor means the first message is not missed.
    mon.startMonitor(3342336, -1);
  }

  /**
   * Stop monitoring the current selected port master.
   * This is the only place that this method should be used to stop moniotring
   * to ensure that the following steps are followed:
   *  1. Reset all the data values that this view is displaying.
   *  2. Unregister this view with the message handlers.
   *  3. Stop montoring the status entity.
   *
   * @param pm Port master to stop monitoring.
   */
  void stopMonitoring(LEPortMaster pm) {
    // First clear all the selected data values.
    resetValues();
    // Now stop monitoring the current port master.
    LEMonitorFacility mon = pm.getMonitorFacility();
    if (mon == null)
      return;
    String hostname = pm.getHostname();
    LEMonitorFactory.GetFactory().deleteObserver(hostname, this);
    LEStatusFactory.GetFactory().deleteObserver(hostname, this);
    mon.stopMonitor(3342336, -1);
  }

  /**
   * Update the port master list.
   *
   * @param pms Port masters being used by this view.
   */
  void updatePMChoice(LEPortMaster[] pms) {
    m_pmChoice.removeAll();
    for (int i = 0; i < pms.length; i++)
      m_pmChoice.add(pms[i].getHostname());
    // The panel is revalidated so the resized Choice is laid out again.
    m_pmChoice.invalidate();
    m_pmPanel.invalidate();
    m_pmPanel.validate();
  }

  /**
   * Update the data displayed for the environment.
   *
   * @param msg Notification message holding all the environmental data.
   */
  void updateEnv(LEMonEnvMessage msg) {
    // Update the data fields.
    m_values[0].setText(msg.getMaxPower());
    m_values[1].setText(msg.getUsedPower());
    m_values[2].setText(msg.getReqPower());
    m_values[3].setText(msg.getPowerSupply(LEMonEnvMessage.TOP));
    m_values[4].setText(msg.getPowerSupply(LEMonEnvMessage.MIDDLE));
    m_values[5].setText(msg.getPowerSupply(LEMonEnvMessage.BOTTOM));
    m_values[6].setText(msg.getPrimaryDC());
    m_values[7].setText(msg.getSecondaryDC());
    m_values[8].setText(msg.getFan(1));
    m_values[9].setText(msg.getFan(2));
    m_values[10].setText(msg.getFan(3));
    m_values[11].setText(msg.getFan(4));

    // Now update the board list.
    LEVector boards = msg.getBoards();
    // Boards in the message are updated in place or appended; rows are never removed here.
    int numBoards = boards.size();
    int row;
    String board;
    for (int i = 0; i < numBoards; i++) {
      board = (String)boards.elementAt(i);
      row = getRowFor(board);
      if (row > -1) {
        // Row is already here so just update the values.
        m_boards.setCellItem(row, 2, msg.getBoardTemp(board));
        m_boards.setCellItem(row, 3, msg.getBoardPower(board));
      } else {
        // Add a new row.
        addRow(board, msg);
      }
    }

    // Examine the entire list of boards and blank out the values of boards
    // that are not present.
    numBoards = m_boards.getNumRows();
    for (int i = 0; i < numBoards; i++)
      if (!boards.contains( (String)m_boards.getCellItem(i, 0))) {
        m_boards.setCellItem(i, 2, DASH);
        m_boards.setCellItem(i, 3, DASH);
      }

    m_boards.repaint();
  }

  void updateStatus(LEStatusMessage status) {
    switch (status.getStatus()) {
    // When the connection comes back, monitoring restarts. Status 2 or 4 stops it and clears the
    // display.
    case LEStatusMessage.CONNECTED: // connection is established
      startMonitoring(m_selPM);
      break;
    case LEStatusMessage.DISCONNECTED:
    case LEStatusMessage.LOST:
      stopMonitoring(m_selPM);
      break;
    }
  }

  /**
   * resetValues() method cleans out all the data displayed.
   */
  void resetValues() {
    // Reset the environment values.
    int last = m_values.length;
    for (int i = 0; i < last; i++)
      m_values[i].setText("");
    // Reset the board data.
    m_boards.deleteAllRows();
  }

  /**
   * addRow() method adds a new row to the table.
   *
   * @param board Name of the board to add.
   * @param msg New complete row message to use for the new row.
   */
  void addRow(String board, LEMonEnvMessage msg) {
    if (m_selPM == null) return;

    LEConfig boards;
    LEBoard bd = null;
    if ((boards = (LEBoards) m_selPM.get("2555904")) != null)
      bd = (LEBoard) boards.get(board);

    String btype;
    if (bd != null)
      btype = bd.getType();
    else
      btype = "";

    // The four cells match the titles in createBoardPanel.
    Object[] cells = new Object[4];
    cells[0] = board;
    cells[1] = btype;
    cells[2] = msg.getBoardTemp(board);
    cells[3] = msg.getBoardPower(board);
    m_boards.addRow(cells);
    int row = m_boards.getNumRows()-1;
    // The board name is stored as the row object so that getRowFor can find the row later.
    m_boards.setRowObject(row, board);
  }

  /**
   * @param rowObj to return an index for.
   * @return The int index for the specified object.
   */
  int getRowFor(String rowObj) {
    int row = -1;
    int numRows = m_boards.getNumRows();
    // This is a linear search, and it stops at the first match.
    for (int i = 0; (row == -1) && (i < numRows); i++)
      if (rowObj.equals( (String)m_boards.getRowObject(i)))
        row = i;
    return row;
  }

  /**
   * @return A Component containing the environment details.
   */
  Component createPowerPanel() {
    Font boldFont = LEFont.getBoldFont();
    m_values = new Label[12];
    int valueIndex = 0;

    Container panel = new Panel();
    // 19 rows: 4 section headers, 12 values and 3 blank spacers.
    panel.setLayout(new GridLayout(19, 1, 0, 0));
    Label label;

    // Power summary panel.
    panel.add(label = new Label(" Power (watts):", Label.LEFT));
    label.setFont(boldFont);
    panel.add(createValuePanel(boldFont, "   Maximum:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   Used:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   Required:", valueIndex++, ""));
    panel.add(new Label(""));

    // AC Power supply panel.
    panel.add(label = new Label(" AC Power Supplies:", Label.LEFT));
    label.setFont(boldFont);
    panel.add(createValuePanel(boldFont, "   Top:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   Middle:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   Bottom:", valueIndex++, ""));
    panel.add(new Label(""));

    // DC Power supply panel.
    panel.add(label = new Label(" DC Power Supplies:", Label.LEFT));
    label.setFont(boldFont);
    panel.add(createValuePanel(boldFont, "   Primary:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   Secondary:", valueIndex++, ""));
    panel.add(new Label(""));

    // Fan panel.
    panel.add(label = new Label(" Fans:", Label.LEFT));
    label.setFont(boldFont);
    panel.add(createValuePanel(boldFont, "   1:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   2:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   3:", valueIndex++, ""));
    panel.add(createValuePanel(boldFont, "   4:", valueIndex++, ""));

    return new LEScrollPanel(new LEScrollablePanel(panel, false, false));
  }

  /**
   * Create a single value panel.
   *
   * @return Component representing this panel.
   */
  Component createValuePanel(Font boldFont, String label, int valueIndex,
                             String value) {
    Container panel = new Panel();
    panel.setLayout(new GridLayout(1, 2, 0, 0));
    Label l = new Label(label, Label.LEFT);
    l.setFont(boldFont);
    panel.add(l);
    // The value label is stored at valueIndex, so the callers must number them from 0 to 11.
    panel.add(m_values[valueIndex] = new Label(value, Label.LEFT));
    return panel;
  }

  /**
   * @return A Component representing the boards panel.
   */
  Component createBoardPanel() {
    Container panel = new Panel();
    panel.setLayout(new BorderLayout());

    // Columns 0, 2 and 3 are numeric and right aligned.
    m_boards = new LEMultiList(1, 1, 3);
    String[] titles = new String[4];
    titles[0] = "Board";
    titles[1] = "Type";
    titles[2] = "Temperature (c)";
    titles[3] = "Power (watts)";
    m_boards.setTitles(0, titles);
    m_boards.setCellJustification(0, Label.RIGHT);
    m_boards.setCellJustification(2, Label.RIGHT);
    m_boards.setCellJustification(3, Label.RIGHT);

    LEScrollPanel lsp = new LEScrollPanel(m_boards);
    panel.add("Center", lsp);

    // Create the buttons for this panel.
    Container buttons = new Panel();
    buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttons.add(new Label("Power Selected Board(s): "));
    Button button;
    buttons.add(button = new Button("On"));
    button.addActionListener(this);
    buttons.add(button = new Button("Off"));
    button.addActionListener(this);
    panel.add("South", buttons);

    return panel;
  }
}

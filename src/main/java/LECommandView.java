import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends one command line to each selected router and shows what every router answered. The
 * commands are sent on a worker thread, and the view locks itself while that thread runs.
 */
public class LECommandView extends LEBorderPanel
  implements LEView, Runnable, ActionListener
{

  /**
   * These insets are the gap around every cell of the form grid.
   */
  static Insets s_defInsets = new Insets(3, 5, 3, 5);

  Label m_boxes;
  TextField m_command;
  LETextArea m_output;
  Panel m_buttons;
  Button m_send;
  Button m_cancel;
  /**
   * setSelection replaces this list and does not clear it, so a running worker keeps the list it
   * started with.
   */
  LEVector m_pms = new LEVector();
  /** The line being sent by the worker thread. */
  String m_line;

  LEViewListener m_listener;

  /**
   * Set by Cancel on the event thread and read by the worker between routers.
   */
  boolean m_cancelFlag;

  public LECommandView () {
    super();
    setInsets(5, 5, 5, 5);
    setLayout(new BorderLayout(0, 0));
    Panel p = new Panel();
    createMain(p);
    add("Center", p);
    // The buttons exist from the start, so Enter in the command field works before the bottom
    // panel is shown.
    m_buttons = new Panel();
    m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
    Container p1 = new Panel();
    p1.setLayout(new GridLayout(1, 2, 10, 10));
    p1.add(m_send = new Button("Send"));
    m_send.addActionListener(this);
    p1.add(m_cancel = new Button("Cancel"));
    m_cancel.addActionListener(this);
    m_cancel.setEnabled(false);
    m_buttons.add(p1);
  }

  /**
   * Replaces the target list and the hostname label; a command sent with nothing selected goes
   * nowhere.
   */
  public void setSelection(LEPortMaster[] arr) {
    // A new list rather than a cleared one, since run holds a reference to the current list.
    m_pms = new LEVector();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < arr.length; i++) {
      if (i > 0) sb.append(", ");
      sb.append(arr[i].getHostname());
      m_pms.addElement(arr[i]);
    }
    // An empty selection leaves the label empty.
    m_boxes.setText(new String(sb));
  }

  public Component getMainPanel() {
    return this;
  }

  public Component getBottomPanel() {
    return m_buttons;
  }

  public void going() {
    // not needed here.
  }

  public void gone() {
    // not needed here.
  }

  public void addListener(LEViewListener l) {
    // The view holds one listener, and adding another replaces it.
    m_listener = l;
  }

  public void deleteListener(LEViewListener l) {
    // Only the current listener is removed.
    if (m_listener == l) m_listener = null;
  }

  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == m_cancel) {
      // Checked between routers: the router in progress still gets the command.
      m_cancelFlag = true;
      // Cancel is disabled once pressed, so it is not pressed twice for the same run.
      m_cancel.setEnabled(false);
    } else if (source == m_send || source == m_command) {
      send();
    }
  }

  /**
   * Starts the worker for the line in the command field; an empty line or an empty selection
   * does nothing.
   */
  void send() {
    String line = m_command.getText().trim();
    // The field stays enabled (and keeps the focus) while a command runs; Enter then does nothing.
    if (line.length() == 0 || m_pms.size() == 0 || !m_send.isEnabled()) return;
    m_line = line;
    // Selected, so that typing the next command replaces it.
    m_command.selectAll();
    // Send is disabled before the worker starts, so a second send cannot begin before this one
    // unlocks.
    lock();
    new Thread(this).start();
  }

  public void run() {
    // Reset at the start of each run, so a cancel from an earlier command does not stop this one.
    m_cancelFlag = false;
    // Local copies keep a setSelection or new line during the run from changing what is sent.
    LEVector pms = m_pms;
    String line = m_line;
    try {
      int len = pms.size();
      for (int i = 0; !m_cancelFlag && i < len; i++) {
        sendTo((LEPortMaster) pms.elementAt(i), line);
      }
      if (m_cancelFlag) {
        m_output.append("Command canceled");
        m_output.append(LERestoreView.NEWLINE);
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }
    // Both steps sit outside the try, so the status clears and the view unlocks even after an
    // exception.
    LEStatusManager.StatusComplete();
    unlock();
  }

  /**
   * Appends a header line naming the router and the command, then the router's answer.
   */
  void sendTo(LEPortMaster pm, String line) {
    String host = pm.getHostname();
    LEStatusManager.SetStatus("Sending command to " + host);
    // Example: host pm1 and line "show" give the header "pm1> show".
    m_output.append(host + "> " + line);
    m_output.append(LERestoreView.NEWLINE);
    String res;
    try {
      LEPMCommand cmd = pm.execute(line);
      // A null command counts as a failure.
      if (cmd == null) {
        res = LERestoreView.FAILURE;
      } else {
        res = cmd.getResult();
        // The fixed texts are used only when the router answered nothing.
        if (res.length() == 0) {
          res = cmd.getStatus() ? LERestoreView.SUCCESS : LERestoreView.FAILURE;
        }
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
      res = e.getMessage();
    }
    m_output.append(res);
    m_output.append(LERestoreView.NEWLINE);
    // A blank line separates the answers of different routers.
    m_output.append(LERestoreView.NEWLINE);
  }

  void lock() {
    m_send.setEnabled(false);
    m_cancel.setEnabled(true);
    if (m_listener != null) {
      // The listener locks the rest of the window while the worker runs. unlock tells it first and
      // then frees the buttons.
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK, null));
    }
  }

  void unlock() {
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK, null));
    }
    m_send.setEnabled(true);
    m_cancel.setEnabled(false);
  }

  /**
   * This is a two-column form, labels in column 0 and fields in column 1. lc is reused because
   * setConstraints stores a copy of the constraints.
   */
  void createMain(Panel p) {
    Component c;
    GridBagLayout gb = new GridBagLayout();
    p.setLayout(gb);
    Font bfont = LEFont.getBoldFont();
    GridBagConstraints lc = new GridBagConstraints();
    lc.anchor = GridBagConstraints.WEST;
    lc.fill   = GridBagConstraints.NONE;
    lc.gridx  = 0; lc.gridy  = 0;
    lc.weightx = 0.0; lc.weighty = 0.0;
    lc.insets  = s_defInsets;
    c = new Label("PortMaster(s):");
    c.setFont(bfont);
    p.add(c);
    gb.setConstraints(c, lc);
    c = m_boxes = new Label();
    p.add(c);
    lc.gridx   = 1;
    lc.fill    = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(c, lc);
    c = new Label("Command:");
    c.setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    // Enter in the field sends the command, like the Send button.
    p.add(c = m_command = new TextField());
    m_command.setBackground(LEColor.getTextBackground());
    m_command.addActionListener(this);
    lc.gridx = 1;
    lc.fill  = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(c, lc);
    c = new Label("Output:");
    c.setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    p.add(c = m_output = new LETextArea());
    m_output.setEditable(false);
    lc.gridx  = 1;
    lc.fill   = GridBagConstraints.BOTH;
    // Only the output row takes weight, so it alone grows with the view.
    lc.weighty = 1.0; lc.weightx = 1.0;
    gb.setConstraints(c, lc);
  }

}

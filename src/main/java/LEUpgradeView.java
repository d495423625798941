/*
 * Builds an AWT form with a label naming the target routers, a path field with a Browse button and
 * a read-only log, plus an Upgrade/Cancel row built on first request. Pressing Upgrade checks the
 * selection and the path on the event thread, locks the controls, tells the one listener LOCK and
 * starts a worker. The worker reads the file into memory once and hands the same bytes to
 * upgradePM for each router in turn, checking the cancel flag before each one. m_pms and
 * m_cancelFlag are shared by the event thread and the worker. m_upgrade and m_cancel exist only
 * after getBottomPanel has run, and lock and unlock use them.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads a new software image to each selected router and logs the size each one stored. The
 * upload runs on a worker thread, and the view locks itself while that thread runs.
 */
public class LEUpgradeView extends LEBorderPanel
  implements LEView, Runnable, ActionListener
{

  /**
   * Padding for every cell of the form grid: 3 pixels above and below, 5 left and right.
   */
  static Insets s_defInsets = new Insets(3, 5, 3, 5);

  Label m_boxes;
  Button m_upgrade;
  Button m_cancel;
  Button m_browse;
  TextField m_path;
  LETextArea m_log;
  Panel m_buttons;
  /**
   * Starts empty, so upgrade returns at once until setSelection has been called.
   */
  LEVector m_pms = new LEVector();

  /**
   * Holds one listener only: addListener replaces any earlier one.
   */
  LEViewListener m_listener;

  /**
   * Set by Cancel on the event thread and read by the worker before each router.
   */
  boolean m_cancelFlag;

  /**
   * The form is built here, but the button row waits for getBottomPanel.
   */
  public LEUpgradeView () {
    super();
    setInsets(5, 5, 5, 5);
    setLayout(new BorderLayout(0, 0));
    Panel p = new Panel();
    createMain(p);
    add("Center", p);
  }

  /**
   * Replaces the whole target list and the hostname label; an empty array leaves an empty list,
   * and upgrade then does nothing.
   */
  public void setSelection(LEPortMaster[] arr) {
    // A new vector rather than a cleared one, so a worker still holding the old vector keeps its
    // list.
    m_pms = new LEVector();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < arr.length; i++) {
      // Hostnames are joined with ", ", so routers a, b and c show as "a, b, c".
      if (i > 0) sb.append(", ");
      sb.append(arr[i].getHostname());
      m_pms.addElement(arr[i]);
    }
    m_boxes.setText(new String(sb));
  }

  public Component getMainPanel() {
    return this;
  }

  public Component getBottomPanel() {
    // Built once and cached, so later calls return the same panel and listeners are not added
    // twice.
    if (m_buttons == null) {
      m_buttons = new Panel();
      m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
      Container p1 = new Panel();
      p1.setLayout(new GridLayout(1, 2, 10, 10));
      p1.add(m_upgrade = new Button("Upgrade"));
      m_upgrade.addActionListener(this);
      p1.add(m_cancel = new Button("Cancel"));
      m_cancel.addActionListener(this);
      // Starts disabled because no upload is running.
      m_cancel.setEnabled(false);
      m_buttons.add(p1);
    }
    return m_buttons;
  }

  public void going() {
    // not needed here.
  }

  public void gone() {
    // not needed here.
  }

  public void addListener(LEViewListener l) {
    m_listener = l;
  }

  public void deleteListener(LEViewListener l) {
    // A different listener passed in leaves the current one in place.
    if (m_listener == l) m_listener = null;
  }

  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == m_cancel) {
      // Checked between routers: an upload in progress runs to its end.
      m_cancelFlag = true;
      // Blocks a second press. unlock disables it again when the worker ends.
      m_cancel.setEnabled(false);
    } else if (source == m_upgrade) {
      // Demo mode stops the request before any selection or path check.
      if (LEAppInfo.DemoMode() == true) {
        new LEErrorDialog(LEUiUtils.GetBaseFrame(), "This feature is disabled in demo mode.");
        return;
      }
      upgrade();
    } else if (source == m_browse) {
      browse();
    }
  }

  void upgrade() {
    // With no router selected, nothing happens and no message is shown.
    if (m_pms.size() == 0) return;
    String path = m_path.getText();
    if (path == null || path.length() < 1) {
      new LEErrorDialog(LEUiUtils.getFrame(this), 
                        "A file must be specified!");
      return;
    }
    // Only existence is checked here. The worker reads the path again from the field, which lock
    // disables so it cannot change in between.
    File file = new File(path);
    if (!file.exists()) {
      new LEErrorDialog(LEUiUtils.getFrame(this), 
                        file.getAbsolutePath() + " does not exist!");
      return;
    }
    // Lock runs before the thread starts, so the path field and Upgrade are already disabled and a
    // second press cannot start a second worker.
    lock();
    new Thread(this).start();
  }

  public void run() {
    // Cleared on the worker at the start of each run, so a Cancel from an earlier run does not
    // stop this one.
    m_cancelFlag = false;
    // Local reference: a setSelection during the run swaps m_pms but not this list.
    LEVector pms = m_pms;
    try {
      File file = new File(m_path.getText());
      LEStatusManager.SetStatus("Loading image from " + file.getAbsolutePath());
      // A read failure goes to the IOException branch before any router is touched.
      byte[] image = readImage(file);
      int len = pms.size();
      // The flag is tested before each router: a Cancel during router 2 of 4 lets router 2 finish
      // and skips routers 3 and 4.
      for (int i = 0; !m_cancelFlag && i < len; i++) {
        upgradePM((LEPortMaster) pms.elementAt(i), file, image);
      }
      if (m_cancelFlag) {
        m_log.append("Upgrade canceled");
        m_log.append(LERestoreView.NEWLINE);
      }
    } catch (IOException ioe) {
      LEDebug.getLog().logln(20, ioe);
      new LEErrorDialog(LEUiUtils.getFrame(this), ioe.getMessage());
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }
    // Reached after normal completion or any caught Exception, so the status and the controls are
    // restored either way.
    LEStatusManager.StatusComplete();
    unlock();
  }

  /**
   * Uploads the image to one router and logs the size it stored or the error.
   */
  void upgradePM(LEPortMaster pm, File file, byte[] image) {
    String text = "Upgrading " + pm.getHostname() + " from " + file.getPath();
    LEStatusManager.SetStatus(text);
    m_log.append(text);
    m_log.append(LERestoreView.NEWLINE);
    String res;
    // A disconnected router gets a log entry and the loop goes on to the next one.
    if (!pm.isConnected()) {
      res = "Not connected";
    } else {
      try {
        long size = pm.upload(image);
        res = size + " bytes stored";
      } catch (Exception e) {
        LEDebug.getLog().logln(20, e);
        res = e.getMessage();
      }
    }
    m_log.append(res);
    m_log.append(LERestoreView.NEWLINE);
    // The extra newline leaves a blank line between routers' entries.
    m_log.append(LERestoreView.NEWLINE);
  }

  byte[] readImage(File file) throws IOException {
    FileInputStream in = new FileInputStream(file);
    try {
      // Sized to the length the file had when it was measured.
      byte[] image = new byte[(int) file.length()];
      int pos = 0;
      int n;
      // read may return fewer bytes than asked, so the loop keeps going until the array is full or
      // read gives no more: a 1000-byte file read as 512 and then 488 ends with pos at 1000.
      while (pos < image.length && (n = in.read(image, pos, image.length - pos)) > 0) {
        pos += n;
      }
      // A file that shrank after measuring leaves pos short and fails here instead of sending a
      // partly zero image.
      if (pos < image.length) {
        throw new IOException(file.getAbsolutePath() + " could not be read");
      }
      return image;
    } finally {
      // Closes the stream on both the return and the throw.
      in.close();
    }
  }

  /**
   * Disables everything except Cancel, then sends LOCK to the listener.
   */
  void lock() {
    m_upgrade.setEnabled(false);
    m_cancel.setEnabled(true);
    m_browse.setEnabled(false);
    m_path.setEnabled(false);
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK, null));
    }
  }

  /**
   * Sends UNLOCK first, then restores the controls to the state getBottomPanel and createMain set
   * up.
   */
  void unlock() {
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK, null));
    }
    m_upgrade.setEnabled(true);
    m_cancel.setEnabled(false);
    m_browse.setEnabled(true);
    m_path.setEnabled(true);
  }

  void browse() {
    FileDialog fd = new FileDialog(LEUiUtils.getFrame(this), 
                                   "Upgrade Image",
                                   FileDialog.LOAD);
    // Opens in the directory remembered from the last choice, if there is one.
    String lad = LEAppInfo.getLastDirectory();
    if (lad != null) fd.setDirectory(lad);
    // The load dialog is modal, so this blocks until the user closes it.
    fd.show();
    String dir = fd.getDirectory();
    String file = fd.getFile();
    // A null file means the dialog was cancelled.
    if (file != null) {
      m_path.setText(LEAppInfo.createFullPath(dir, file));
      // Remembered only when a file was actually chosen.
      LEAppInfo.setLastDirectory(dir);
    }
  }

  void createMain(Panel p) {
    Component c;
    GridBagLayout gb = new GridBagLayout();
    p.setLayout(gb);
    Font bfont = LEFont.getBoldFont();
    // Labels go in column 0 with no fill and inputs in column 1. One constraints object is reused,
    // and setConstraints keeps its own copy, so later changes to lc do not affect cells already
    // placed.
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
    c = new Label("Upgrade from File:");
    c.setFont(bfont);
    // Moves to the next row and resets fill for the label column.
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    Container inner = new Panel();
    inner.setLayout(new BorderLayout(5, 5));
    inner.add("Center", m_path = new TextField());
    m_path.setBackground(LEColor.getTextBackground());
    inner.add("East", m_browse = new Button("Browse..."));
    m_browse.addActionListener(this);
    lc.gridx++;
    lc.fill   = GridBagConstraints.HORIZONTAL;
    p.add(inner);
    gb.setConstraints(inner, lc);
    c = new Label("Upgrade Log:");
    c.setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    p.add(c = m_log = new LETextArea());
    m_log.setEditable(false);
    lc.gridx  = 1;
    lc.fill   = GridBagConstraints.BOTH;
    // Only the log cell has weight, so it takes all extra space in both directions while the rows
    // above keep their height.
    lc.weighty = 1.0; lc.weightx = 1.0;
    gb.setConstraints(c, lc);
  }

}

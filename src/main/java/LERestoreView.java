/*
 * Restores a saved command file to one or more selected PortMasters, echoing each command and its
 * result into an on-screen log and, optionally, a log file. Pressing Restore goes through
 * confirmLogFile, which may ask before overwriting an existing log file. setLogFile then opens the
 * writer, and restore checks the input path, locks the controls and starts a worker thread. The
 * thread's run method reads the commands, adds a trailing "save all", may ask about rebooting, and
 * calls restorePM for each PortMaster. The Cancel button sets a volatile flag that the worker
 * reads between commands, and the log writer m_prw is shared by the UI methods and the worker.
 */
import COM.welrefen.backend.LEDSSFlatFile;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.forms.LERebootDialog;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEConfirmClient;
import COM.welrefen.ui.LEConfirmDialog;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.ui.LETextField;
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
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LERestoreView extends LEBorderPanel 
  implements LEView, LEConfirmClient, Runnable, ActionListener 
{

  public final static String NEWLINE = new String("\n");
  /**
   * Written to the log when a command's result text is empty, chosen by the command's status.
   * FAILURE also covers a null command returned by execute.
   */
  public final static String SUCCESS = new String("Command succeded");
  public final static String FAILURE = new String("Command failed");
  public final static String NOSAVE  = new String("Save disabled");
  
  /**
   * One Insets object serves every grid cell in createMain.
   */
  static Insets s_defInsets = new Insets(3, 5, 3, 5);

  Label m_boxes;
  Button m_restore;
  Button m_cancel;
  Button m_browse;
  Button m_logBrowse;
  TextField m_path;
  TextField m_logPath;
  LETextArea m_log;
  Panel m_buttons;
  /**
   * Holds the PortMasters to restore to, rebuilt by setSelection; it stays null until setSelection
   * is called. restore returns without any message when it is empty.
   */
  LEVector m_pms;
  /**
   * The log file currently open in m_prw. confirmLogFile compares the requested path with it so
   * the same file is reused without asking again.
   */
  File m_file;
  PrintWriter m_prw;

  LEViewListener m_listener;

  /**
   * Volatile because Cancel sets it on the event thread while the worker thread reads it before
   * each command.
   */
  volatile boolean m_cancelFlag;
  /**
   * Rebuilt on every run; null means the file has no reboot command, so restorePM sends every
   * command.
   */
  LERebootDialog m_rebootdlg;

  public LERestoreView () {
    super();
    setInsets(5, 5, 5, 5);
    setLayout(new BorderLayout(0, 0));
    Panel p = new Panel();
    createMain(p);
    add("Center", p);
  }

  /**
   * Joins host names with ", ", so hosts a and b show as "a, b". An empty array leaves an empty
   * label and an empty vector.
   */
  public void setSelection(LEPortMaster[] arr) {
    m_pms = new LEVector();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < arr.length; i++) {
      if (i > 0) sb.append(", ");
      sb.append(arr[i].getHostname());
      m_pms.addElement(arr[i]);
    }
    m_boxes.setText(new String(sb));
  }

  public Component getMainPanel() {
    return this;
  }

  /**
   * Buttons are built on the first call and cached. lock, unlock and actionPerformed use m_restore
   * and m_cancel, so this must run before them. Cancel starts disabled until lock enables it.
   */
  public Component getBottomPanel() {
    if (m_buttons == null) {
      m_buttons = new Panel();
      m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
      Container p1 = new Panel();
      p1.setLayout(new GridLayout(1, 2, 10, 10));
      p1.add(m_restore = new Button("Restore"));
      m_restore.addActionListener(this);
      p1.add(m_cancel = new Button("Cancel"));
      m_cancel.addActionListener(this);
      m_cancel.setEnabled(false);
      m_buttons.add(p1);
    }
    return m_buttons;
  }

  public void going() {
    // not needed here.
  }

  /**
   * Closing and forgetting the log file means the next restore reopens it, or asks again if it
   * exists.
   */
  public void gone() {
    if (m_prw != null) m_prw.close();
    m_file = null;
    m_prw = null;
  }

  public void addListener(LEViewListener l) {
    m_listener = l;
  }

  public void deleteListener(LEViewListener l) {
    if (m_listener == l) m_listener = null;
  }

  /**
   * Cancel does not stop the current command; restorePM stops before the next one. Disabling the
   * button blocks repeat presses. Demo mode blocks Restore before any log file is touched.
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == m_cancel) {
      m_cancelFlag = true;
      m_cancel.setEnabled(false);
    } else if (source == m_restore) {
      if (LEAppInfo.DemoMode() == true) {
        new LEErrorDialog(LEUiUtils.GetBaseFrame(), "This feature is disabled in demo mode.");
        return;
      } 
      confirmLogFile();
    } else if (source == m_browse) {
      browse("Restore Configuration", m_path);
    } else if (source == m_logBrowse) {
      browse("Restore Log File", m_logPath);
    }
  }

  /**
   * Called by the overwrite dialog with the File given in confirmLogFile. YES truncates that file
   * and starts the restore; any other answer clears the log path and restores nothing.
   */
  public void confirmAction(String action, Object arg) {
    if (action.equals(LEConfirmDialog.YES)) {
      setLogFile((File) arg);
    } else {
      cancelAction(arg);
    }
  }

  public void cancelAction(Object arg) {
    m_file = null;
    if (m_prw != null) m_prw.close();
    m_prw = null;
    m_logPath.setText("");
  }

  public void run() {
    try {
      String path = m_path.getText();
      File file = new File(path);
      LEDSSFlatFile ff = new LEDSSFlatFile(path, LEDSSFlatFile.READ);
      ff.connect();
      LEStatusManager.SetStatus("Loading commands from " + file.getAbsolutePath());
      LEVector cmds = ff.getCommands();
      // The commands are all read, so the file is closed before anything can fail.
      ff.disconnect();
      // An empty file is reported in the error dialog, and nothing is sent.
      if (cmds.size() == 0)
        throw new IOException(file.getAbsolutePath() + " holds no commands");
      // "save all" is added only when it is not already the exact last line. A file ending in
      // "show all" gains it; one ending in "save all" is left as is.
      String last = (String) cmds.elementAt(cmds.size() - 1);
      if (!last.equals("save all")) {
        cmds.addElement("save all");
      }
      m_rebootdlg = null;
      // The dialog's answers are read later: isCanceled just below, and shouldReboot in restorePM
      // for each reboot command.
      if (needsReboot(cmds)) {
        String[] msg = new String[2];
        msg[0] = "Restoring from this file requires a rebooting of the PortMaster.";
        msg[1] = "Choosing not to reboot may cause some commands to fail.";
        m_rebootdlg = new LERebootDialog(LEUiUtils.getFrame(this),
                                         msg, 
                                         true);
      }
      // Nothing is sent when Cancel was pressed while loading or the reboot dialog was cancelled.
      if (!m_cancelFlag && 
          (m_rebootdlg == null || !m_rebootdlg.isCanceled())) {
        // PortMasters are restored one after another, in selection order, with the same command
        // list.
        int len = m_pms.size();
        for (int i = 0; i < len; i++) {
          restorePM((LEPortMaster) m_pms.elementAt(i), 
                    path, cmds);
        }
      }
    } catch (IOException ioe) {
      LEDebug.getLog().logln(20, ioe);
      new LEErrorDialog(LEUiUtils.getFrame(this), ioe.getMessage());
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
      new LEErrorDialog(LEUiUtils.getFrame(this), e.getMessage());
    }
    // Reached after success or after any caught exception, so the controls are unlocked again.
    LEStatusManager.StatusComplete();
    unlock();
  }

  /**
   * Disables every input and enables Cancel, then notifies the listener with a LOCK event.
   */
  void lock() {
    m_restore.setEnabled(false);
    m_cancel.setEnabled(true);
    m_browse.setEnabled(false);
    m_logBrowse.setEnabled(false);
    m_path.setEnabled(false);
    m_logPath.setEnabled(false);
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK, 
                                               null));
    }
  }

  /**
   * The listener hears UNLOCK before the controls are enabled again.
   */
  void unlock() {
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK, 
                                               null));
    }
    m_restore.setEnabled(true);
    m_cancel.setEnabled(false);
    m_browse.setEnabled(true);
    m_logBrowse.setEnabled(true);
    m_path.setEnabled(true);
    m_logPath.setEnabled(true);
  }

  void restore() {
    // Returns with no message when no PortMaster is selected. It then rejects an empty or missing
    // path with an error dialog.
    if (m_pms.size() == 0) return;
    String path = m_path.getText();
    if (path == null || path.length() < 1) {
      new LEErrorDialog(LEUiUtils.getFrame(this), 
                        "A file must be specified!");
      return;
    }
    File file = new File(path);
    if (!file.exists()) {
      new LEErrorDialog(LEUiUtils.getFrame(this), 
                        file.getAbsolutePath() + " does not exist!");
      return;
    }
    // Controls are locked before the thread starts so the restore cannot be started twice and the
    // paths cannot change while it runs. The flag is cleared before lock() enables Cancel.
    m_cancelFlag = false;
    lock();
    // The view itself is the Runnable; each restore starts a new thread running run.
    new Thread(this).start();
  }

  /**
   * Header lines go to the screen log and, when open, the log file, before any command is sent.
   */
  void restorePM(LEPortMaster pm, String path, LEVector cmds) {
    String text = "Restoring to " + pm.getHostname() + " from " + path;
    LEStatusManager.SetStatus(text);
    m_log.append(text);
    m_log.append(NEWLINE);
    m_log.append(NEWLINE);
    if (m_prw != null) {
      m_prw.println(text);
      m_prw.println();
    }
    try {
      String c;
      int len = cmds.size();
      // The cancel flag is checked before each command, so a canceled restore leaves the remaining
      // commands unsent on this PortMaster.
      for (int i = 0; !m_cancelFlag && i < len; i++) {
        c = (String) cmds.elementAt(i);
        // A reboot command is skipped, and not logged, only when a reboot dialog exists and
        // shouldReboot is false.
        if (!LEPMCommand.IsReboot(c) || 
            m_rebootdlg == null ||
            m_rebootdlg.shouldReboot()) {
          m_log.append(c);
          m_log.append(NEWLINE);
          if (m_prw != null) m_prw.println(c);
          // Empty lines are logged but not executed.
          if (c.length() > 0) {
            // lines starting with '#' are comments and are not executed
            if (c.charAt(0) != '#') {
              LEPMCommand cmd = pm.execute(c);
              String res;
              if (cmd != null) {
                res = cmd.getResult();
                // Non-empty result text is logged as is. Otherwise, for example, an empty result
                // with status true logs "Command succeded".
                if (res.length() > 0) {
                  ;
                } else if (cmd.getStatus() == true) {
                  res = SUCCESS;
                } else {
                  res = FAILURE;
                }
              } else {
                res = FAILURE;
              }
              m_log.append(res);
              m_log.append(NEWLINE);
              if (m_prw != null) m_prw.println(res);
            }
          }
        }
      }
      if (m_cancelFlag) {
        m_log.append(NEWLINE);
        m_log.append("Restore canceled");
        m_log.append(NEWLINE);
        if (m_prw != null) {
          m_prw.println();
          m_prw.println("Restore canceled");
        }
      }
      // Runs after the loop, including after a cancel, but not when an exception escapes the loop.
      pm.purgeCache();
    } catch (Exception e) {
      // An exception ends this PortMaster's commands only; run moves on to the next PortMaster.
      // The message is appended without a newline before the closing NEWLINE.
      m_log.append(e.getMessage());
      if (m_prw != null) m_prw.println(e.getMessage());
    }
    m_log.append(NEWLINE);
    if (m_prw != null) m_prw.println();
  }

  /**
   * The file dialog opens in the last used directory and blocks until closed. If it is dismissed,
   * the file is null and both the field and the last directory stay unchanged.
   */
  void browse(String dtitle, TextField field) {
    String dir;
    String file;
    FileDialog fd = new FileDialog(LEUiUtils.getFrame(this), 
                                   dtitle,
                                   FileDialog.LOAD);
    String lad = LEAppInfo.getLastDirectory();
    if (lad != null) fd.setDirectory(lad);
    fd.show();
    dir = fd.getDirectory();
    file = fd.getFile();
    if (file != null) {
      field.setText(LEAppInfo.createFullPath(dir, file));
      LEAppInfo.setLastDirectory(dir);
    }
  }

  /**
   * Column 0 holds bold labels and column 1 holds the inputs, in rows for PortMasters, restore
   * path, log path and log. One constraints object is changed and passed to setConstraints for
   * each component in turn.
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
    c = new Label("Restore from File:");
    ((Label)c).setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    Container inner = new Panel();
    inner.setLayout(new BorderLayout(5, 5));
    inner.add("Center", c = m_path = new TextField());
    m_path.setBackground(LEColor.getTextBackground());
    inner.add("East", c = m_browse = new Button("Browse..."));
    m_browse.addActionListener(this);
    lc.gridx++;
    lc.fill   = GridBagConstraints.HORIZONTAL;
    p.add(inner);
    gb.setConstraints(inner, lc);
    c = new Label("Log to File: ");
    ((Label)c).setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    inner = new Panel();
    inner.setLayout(new BorderLayout(5, 5));
    inner.add("Center", c = m_logPath = new LETextField());
    inner.add("East", c = m_logBrowse = new Button("Browse..."));
    m_logBrowse.addActionListener(this);
    lc.gridx++;
    lc.fill   = GridBagConstraints.HORIZONTAL;
    p.add(inner);
    gb.setConstraints(inner, lc);
    c = new Label("Restore Log:");
    ((Label)c).setFont(bfont);
    lc.gridx  = 0; lc.gridy++;
    lc.fill   = GridBagConstraints.NONE;
    p.add(c);
    gb.setConstraints(c, lc);
    p.add(c = m_log = new LETextArea());
    m_log.setEditable(false);
    lc.gridx  = 1;
    lc.fill   = GridBagConstraints.BOTH;
    // Only the log area gets weight, so it takes all extra space.
    lc.weighty = 1.0; lc.weightx = 1.0;
    gb.setConstraints(c, lc);
  }

  /**
   * Handles four cases. An empty path closes any writer and restores without a file. The path of
   * the open file reuses its writer, appending to it. Another existing file asks first, and the
   * restore then starts only from confirmAction. A new file is opened directly.
   */
  void confirmLogFile() {
    String path = m_logPath.getText();
    if (path.length() == 0) {
      if (m_prw != null) m_prw.close();
      m_file = null;
      m_prw = null;
      restore();
      return;
    } 
    File file = new File(path);
    if (m_file != null && 
        file.getAbsolutePath().equals(m_file.getAbsolutePath())) {
      restore();
    } else if (file.exists()) {
      String[] choices = new String[2];
      choices[0] = LEConfirmDialog.YES;
      choices[1] = LEConfirmDialog.NO;
      LEConfirmDialog dlg = 
        new LEConfirmDialog(LEUiUtils.getFrame(this), 
                            this,
                            file.getAbsolutePath() + " already exists. Overwrite it?",
                            choices,
                            file);
      dlg.setVisible(true);
    } else {
      setLogFile(file);
    }
  }

  /**
   * The previous writer is closed before the new one opens. FileWriter truncates an existing file,
   * and autoflush writes out each println line.
   */
  void setLogFile(File file) {
    m_file = file;
    m_logPath.setText(m_file.getAbsolutePath());
    if (m_prw != null) {
      m_prw.close();
    }
    try {
      FileWriter fw = new FileWriter(m_file);
      m_prw = new PrintWriter(fw, true);
      restore();
    } catch (IOException ioe) {
      m_file = null;
      m_prw = null;
      m_logPath.setText("");
      LEDebug.getLog().logln(20, ioe);
      new LEErrorDialog(LEUiUtils.getFrame(this), ioe.getMessage());
    }
  }

  /**
   * Returns true as soon as any command is a reboot command by LEPMCommand.IsReboot; an empty list
   * gives false.
   */
  boolean needsReboot(LEVector cmds) {
    int len = cmds.size();
    for (int i = 0; i < len; i++) {
      if (LEPMCommand.IsReboot((String) cmds.elementAt(i))) return true;
    }
    return false;
  }

}

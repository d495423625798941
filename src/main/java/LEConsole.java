/*
 * Builds and runs the application's main window. The window holds a menu bar, a status and help
 * bar at the bottom, and a splitter with a control tree, a grid of LEPortMaster connections and a
 * work area that shows an LEView for the current tree and grid selection. Connecting goes from
 * loginTo through an LEActionDialog thread into actionStart, and ends in actionDone or
 * actionCancel. Changing the selection rebuilds the view in two halves: actionUpdateStart tears
 * down the old view, run() builds the new one on a background thread, and actionUpdateEnd installs
 * it. Both halves are reached by posting ActionEvents from the hidden m_dummy button. Window
 * geometry is read from a properties file before layout and written back on exit.
 */
import COM.welrefen.backend.LEDSSPMAuthFailureException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEAboutDialog;
import COM.welrefen.ui.LEActionClient;
import COM.welrefen.ui.LEActionDialog;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEClipboard;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEConnectDialog;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEHelpBar;
import COM.welrefen.ui.LELEDs;
import COM.welrefen.ui.LELoginClient;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEPathEvent;
import COM.welrefen.ui.LEPathListener;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LESplitterPanel;
import COM.welrefen.ui.LEStatusBar;
import COM.welrefen.ui.LETitleBar;
import COM.welrefen.ui.LETreeEvent;
import COM.welrefen.ui.LETreeItem;
import COM.welrefen.ui.LETreeListener;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEProperties;
import COM.welrefen.util.LEResource;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import oracle.help.Book;
import oracle.help.Help;

public class LEConsole
    extends Frame
    implements LEActionClient, LELoginClient, LETreeListener,
               LEMLListener, LEPathListener,
               LEViewListener, ActionListener, WindowListener,
               Runnable {

    /**
     * Action command strings set on menu items and posted events, and matched one by one in
     * actionPerformed.
     */
    public static final String ACTION_ABOUT              = "about";
    public static final String ACTION_CONNECT            = "connect";
    public static final String ACTION_DISCONNECT         = "disconnect";
    public static final String ACTION_EXIT               = "exit";
    public static final String ACTION_HELP_CONTENTS      = "help_contents";
    public static final String ACTION_HELP_CURRENT       = "help_current";
    public static final String ACTION_HELP_SEARCH        = "help_search";
    public static final String ACTION_REBOOT             = "reboot";
    public static final String ACTION_RECONNECT          = "reconnect";
    public static final String ACTION_REMOVE             = "remove";
    /**
     * Prefix of the Windows-menu commands, followed by an index into m_subwins; actionPerformed
     * strips it with substring(3), so the prefix must stay three characters long.
     */
    public static final String ACTION_SUBWINDOW          = "SUB";
    public static final String ACTION_UPDATE_START       = "update_start";
    public static final String ACTION_UPDATE_END         = "update_end";
    public static final String PROPERTIES_FILE           = "pmvprops.cfg";

    /**
     * Property keys read by loadProperties and written by saveProperties; they must match in both
     * places or saved geometry is lost.
     */
    static final String        PROP_MAIN_X               = "main_x";
    static final String        PROP_MAIN_Y               = "main_y";
    static final String        PROP_MAIN_W               = "main_w";
    static final String        PROP_MAIN_H               = "main_h";
    static final String        PROP_TREE_W               = "tree_w";
    static final String        PROP_GRID_H               = "grid_h";

    /**
     * Set by the constructor; Display() creates a console only while this is still null.
     */
    static LEConsole s_console                           = null;
    /**
     * Loaded in addNotify; the 32-pixel image becomes the frame icon when it loads.
     */
    static Image s_main32                                = null;
    static Image s_main16                                = null;
    static String s_path                                 = null;

    MenuBar m_menubar                                    = null;
    Menu m_windows                                       = null;

    /**
     * Selection-dependent PortMaster menu items, created disabled and enabled only while the grid
     * selection is non-empty (see onLEMLEvent).
     */
    MenuItem m_disconn, m_remove, m_reboot, m_recon;
    LEStatusBar    m_statusbar                           = null;
    LEHelpBar      m_helpbar                             = null;
    LEBorderPanel  m_work                                = null;
    LEBorderPanel  m_treePanel                           = null;
    LEControlTree  m_tree                                = null;
    LEPMGrid       m_grid                                = null;
    LEPMPathBar    m_pathBar                             = null;

    LEView         m_view                                = null;
    Panel          m_workBottom                          = null;
    Component      m_workMain                            = null;

    /**
     * Starts as an empty array rather than null, so views and factory calls made before any grid
     * selection still get an array.
     */
    LEPortMaster[] m_selPMs                              = new LEPortMaster[0];

    /**
     * Connection parameters held between loginTo and actionStart; actionCancel clears the hostname
     * and password but leaves m_username set.
     */
    String         m_hostname, m_password, m_username;
    /**
     * Result of the last connection attempt; actionDone adds it to the grid only when it is
     * non-null.
     */
    LEPortMaster   m_pm;
    LEClipboard    m_cb                                  = null;
    Book           m_book                                = null;
    Help           m_help                                = null;

    Button         m_dummy;

    /**
     * Saved window bounds from loadProperties, applied in addNotify; a zero width or height there
     * means use the screen size.
     */
    Rectangle      m_bounds                              = null;
    /**
     * Defaults used when the properties file has no tree width or grid height.
     */
    int            m_treeWidth                           = 150;
    int            m_gridHeight                          = 150;

    /**
     * Open sub-window frames, in the same order as the Windows menu entries, so an entry's index
     * selects its frame.
     */
    LEVector       m_subwins                             = new LEVector();

    /**
     * Creates the console only once; the constructor records the instance in s_console.
     */
    public static void Display() {
        if (s_console == null)
            new LEConsole();
    }

    public static LEConsole GetConsole() {
        return s_console;
    }

    public LEConsole() {
        super(LEAppInfo.getAppTitle());
        LEUiUtils.SetBaseFrame(this);

        LEColor.CheckColorFlags();
        // loadProperties must run before the splitter is built below, because it fills m_treeWidth
        // and m_gridHeight, which are passed to the splitter.
        LEProperties.SetPropertyFile(
            LEAppInfo.getUserAppDirPath(PROPERTIES_FILE));
        loadProperties();

        s_console = this;

        addWindowListener(this);

        setLayout(new BorderLayout(5, 5));
        setBackground(LEColor.getBackground());
        // createMenuBar also sets m_cb and the four selection-dependent menu items, so it has to
        // run before anything uses them.
        setMenuBar(m_menubar = createMenuBar());
        Panel p = new Panel();
        p.setLayout(new GridLayout(1, 2, 10, 10));
        m_statusbar = new LEStatusBar(2,
                                      LEStatusManager.GetManager());
        m_statusbar.setStatusText(LEAppInfo.getAppTitle());
        p.add(m_statusbar);

        m_helpbar = new LEHelpBar(2);
        p.add(m_helpbar);
        add("South", p);

        LESplitterPanel split = new LESplitterPanel();
        m_treePanel = new LEBorderPanel(2);
        m_treePanel.setLayout(new BorderLayout(0, 0));
        m_treePanel.setInsets(1, 1, 1, 1);
        m_tree = new LEControlTree();
        m_tree.addListener(this);
        m_treePanel.add("Center", m_tree);

        // The first splitter column gets the saved or default tree width.
        split.addColumn(m_treeWidth);
        split.addComponent(m_treePanel, 0);

        m_grid = new LEPMGrid();
        m_grid.addListener(this);

        split.addColumn(0);

        // The grid is wrapped in a scroll panel; saveProperties later reads the grid height from
        // this wrapper, the grid's parent.
        split.addComponent(new LEScrollPanel(m_grid), m_gridHeight);

        m_pathBar = new LEPMPathBar();
        m_pathBar.addListener(this);

        m_work = new LEBorderPanel(2);
        m_work.setInsets(0, 0, 0, 0);
        m_work.setLayout(new BorderLayout(0, 0));
        m_work.add("North", m_pathBar);

        split.addComponent(m_work, 0);
        add("Center", split);

        // m_cb is set by createMenuBar(), which must run before this line or the call
        // has no clipboard to use.
        m_cb.watchContainer(m_work);

        // Event source used to route update actions through the
        // EventQueue; see updateView() and actionPerformed().
       	m_dummy = new Button();
        m_dummy.addActionListener(this);

        // Showing the frame creates its native peer, which runs addNotify below, so sizing, icons
        // and any auto-connect happen at this point.
        setVisible(true);

        // Check for logging
        String value = LEAppInfo.getFlag("-g");
        if (value != null) {
            try {
                int lvl = Integer.parseInt(value);
                LEDebug.getLog().setLogLevel(lvl);
            } catch (NumberFormatException e) {
                LEDebug.getLog().logln(
                    20,
                    "Bad argument for log level: " + value);
            }
        }

        // Initialize Help
        try {
            // Any Throwable from help setup leaves m_help null; every help action in
            // actionPerformed checks for null, so help is simply unavailable.
            m_book = Help.createBook(pmvhlp.PMVisionHelp.class, ".", "Amberhlp",
                                     "PMVision Help");

            if (m_book != null) {
                m_help = new Help();
                m_help.addBook(m_book);
            }
        } catch (Throwable t) {
            // Initialization failed. Disable help system.
            LEDebug.getLog().logln(20, t);
            LEDebug.getLog().logln(20,
				   "Help system disabled");
        }
    }


    /**
     * Runs once the peer exists, so the frame font is known, then sizes the window, loads images
     * and handles command-line auto-connect.
     */
    public void addNotify() {
        super.addNotify();

        // Use the frame's font as the default font
        LEFont.setDefaultFont(getFont());

        // Uses the saved bounds when loadProperties produced them. If the width or height is 0,
        // the window covers the screen less 30 pixels of height. For example, a 1280x1024 screen
        // gives 1280x994 at the saved or 0,0 position.
        int x = 0, y = 0, w = 0, h = 0;
        if (m_bounds != null) {
            x = m_bounds.x;
            y = m_bounds.y;
            w = m_bounds.width;
            h = m_bounds.height;
        }
        if (w == 0 || h == 0) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            w = d.width;
            h = d.height - 30;
        }
        setLocation(x, y);
        setSize(w, h);
        LELEDs.Initialize();

        try {
            // Image failures are logged without stopping startup; the tree's custom images are set
            // only when both load.
            s_main32 = LEResource.GetImage("lucent_32.gif");
            s_main16 = LEResource.GetImage("lucent_16.gif");

            if (s_main32 != null)
                setIconImage(s_main32);

            Image col = LEResource.GetImage("tree-col.gif");
            Image exp = LEResource.GetImage("tree-exp.gif");

            if (col != null && exp != null)
                m_tree.setDefaultImages(col, exp);
        } catch (Exception e) {
            LEDebug.getLog().logln(20, e);
        }

        // Check for auto connect command line args
        String host = LEAppInfo.getFlag("-h");
        String user = LEAppInfo.getFlag("-u");
        String pass = LEAppInfo.getFlag("-p");

        if (host != null && pass != null) {
            if (user == null)
                user = "!root";
            loginTo(host, user, pass);
        } else if (host != null) {
            if (user == null)
                user = "!root";
            LEConnectDialog.Show(this, this, host, user, pass);
        }

        // Select first root item.
        Vector rvec = m_tree.getRoots();
        if (rvec.size() > 0)
            m_tree.select((LETreeItem) rvec.elementAt(0), true);
    }

    /**
     * Disables the three navigation components. Used by setBusy and by the LOCK view event; unlock
     * reverses it.
     */
    public void lock() {
        m_tree.setEnabled(false);
        m_pathBar.setEnabled(false);
        m_grid.setEnabled(false);
    }

    public void unlock() {
        m_tree.setEnabled(true);
        m_pathBar.setEnabled(true);
        m_grid.setEnabled(true);
    }

    /**
     * Not counted, so a single setIdle re-enables everything however many setBusy calls came
     * before it.
     */
    public void setBusy() {
        lock();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setIdle() {
        unlock();
        setCursor(Cursor.getDefaultCursor());
    }

    //
    // Method:  WindowListener.windowActivated
    //
    public void windowActivated(WindowEvent e) {
    }

    //
    // Method:  WindowListener.windowClosing
    //
    public void windowClosing(WindowEvent e) {
        // Closing the window takes the same path as File > Exit: save geometry, shut down the grid
        // and exit.
        goodbye();
    }

    //
    // Method:  WindowListener.windowClosed
    //
    public void windowClosed(WindowEvent e) {
    }

    //
    // Method:  WindowListener.windowDeactivated
    //
    public void windowDeactivated(WindowEvent e) {
    }

    //
    // Method:  WindowListener.windowDeiconified
    //
    public void windowDeiconified(WindowEvent e) {
    }

    //
    // Method:  WindowListener.windowIconified
    //
    public void windowIconified(WindowEvent e) {
    }

    //
    // Method:  WindowListener.windowOpened
    //
    public void windowOpened(WindowEvent e) {
    }

    //
    // Can be overridden by subclasses to perform application specific
    // actions.

    public void actionPerformed(ActionEvent e) {
        // Dispatches menu commands and the update events posted from m_dummy; anything unmatched
        // is logged.
        String action = e.getActionCommand();

        if (action.equals(ACTION_ABOUT)) {
            LEAboutDialog.Show(this);
        } else if (action.equals(ACTION_CONNECT)) {
            LEConnectDialog.Show(this, this);
        } else if (action.equals(ACTION_DISCONNECT)) {
            m_grid.deleteSelectedPMs();
        } else if (action.equals(ACTION_EXIT)) {
            goodbye();
        } else if (action.equals(ACTION_HELP_CONTENTS)) {
            if (m_help != null)
                m_help.showContents();
        } else if (action.equals(ACTION_HELP_CURRENT)) {
            if (m_help != null) {
                // A null topic from getHelpTopic means the walk up the tree found nothing, so the
                // contents page is shown instead.
                String topicName = getHelpTopic();
                try {
                    if (topicName == null) m_help.showContents();
                    else m_help.showTopic(m_book, topicName);
                } catch (Exception ex) {
                    new LEErrorDialog(this, (topicName == null) ?
				      "Error in help subsystem" :
				      "No help found for topic: "+topicName);
		}
            }
        } else if (action.equals(ACTION_HELP_SEARCH)) {
            if (m_help != null)
                m_help.showSearch();
        } else if (action.equals(ACTION_REBOOT)) {
            m_grid.rebootSelectedPMs();
        } else if (action.equals(ACTION_RECONNECT)) {
            m_grid.reconnectSelectedPMs();
        } else if (action.equals(ACTION_REMOVE)) {
            m_grid.removeSelectedPMs();
        } else if (action.equals(ACTION_UPDATE_START)) {
            // Cannot call this update method directly.
            // Must be done thru the EventQueue
            actionUpdateStart();
        } else if (action.equals(ACTION_UPDATE_END)) {
            // Cannot call this update method directly.
            // Must be done thru the EventQueue
            actionUpdateEnd();
        } else if (action.startsWith(ACTION_SUBWINDOW)) {
            try {
                // For example, "SUB2" parses to 2 and raises the third frame in m_subwins. A bad
                // number or a stale index is caught and only logged.
                int i = Integer.parseInt(action.substring(3));
                ((Frame) m_subwins.elementAt(i)).toFront();
            } catch (Exception ex) {
                LEDebug.getLog().logln(20, ex);
            }
        } else {
            LEDebug.getLog().logln(20,
                                   "Unknown LEConsole Action: " + action);
        }
    }

    /**
     * An existing grid entry for the host decides what happens. If it is connected, an error is
     * shown and nothing else is done. If the username and password match, it is reconnected in
     * place. Otherwise the entry is removed and a fresh connection follows. A null hostname marks
     * the cases that stop here.
     */
    public void loginTo(String hostname, String username, String password) {
        if (m_grid != null) {
            LEPortMaster pm = m_grid.getPortMaster(hostname);

            if (pm != null) {
                if (pm.isConnected()) {
                    String msg = LEAppInfo.getAppName() +
                                 " is already connected to " + hostname;
                    new LEErrorDialog(this, msg);
                    hostname = null;
                } else if (username.equals(pm.getUsername()) &&
                           password.equals(pm.getPassword())) {
                    new LEReconnectThread(pm);
                    hostname = null;
                } else {
                    m_grid.removePM(pm);
                }
            }
        }

        if (hostname != null) {
            m_hostname = hostname;
            m_password = password;
            m_username = username;

            // This console is passed as the dialog's action client. actionStart below does the
            // connection work, and actionDone or actionCancel finish it.
            LEActionDialog dlg = new LEActionDialog(this, "Connecting",
                                                    this,
                                                    LEStatusManager.GetManager());
            new Thread(dlg).start();
            dlg.setVisible(true);
        }
    }

    /**
     * Runs on the dialog's thread. Every failure path leaves m_pm null so actionDone adds nothing.
     * The setBusy here is undone by setIdle in actionCancel.
     */
    public void actionStart(LEActionDialog dlg) {
        setBusy();

        try {
            // Now we determine PortMaster information.
            dlg.getStatusBar().setStatusText("Connecting to " +
                                             m_hostname + "...");
            // The connection is attempted before the cancel check, because m_hostname can be
            // cleared by actionCancel() while this runs on the dialog's thread; a cancelled
            // attempt is then disconnected and dropped. actionCancel() may clear m_pm at any time,
            // so the new connection is held here too.
            LEPortMaster pm = m_pm = new LEPortMaster(m_hostname, m_username, m_password);

            if (m_hostname == null) {
                // New connect got canceled.
                pm.disconnect();
                m_pm = null;
                return;
            }

            LEDSSPortMaster dss = pm.getDSS();

            // A missing or unconnected DSS backend counts as a failed connection even though the
            // LEPortMaster object was created.
            if (dss == null || !dss.isConnected()) {
                new LEErrorDialog(this,
                                  new String(
                                      "Failed to connect to " + m_hostname));
                m_pm = null;
            }
        } catch (LEDSSPMAuthFailureException e1) {
            // Authentication failures get their own message and are handled before the general
            // catch below.
            m_pm = null;
            new LEErrorDialog(this, new String("Invalid password!"));
        } catch (Exception e) {
            m_pm = null;
            LEDebug.getLog().logln(20, e);

            // No error dialog is shown when the attempt was cancelled, since cancellation nulls
            // m_hostname.
            if (m_hostname != null)
                new LEErrorDialog(this, e.getMessage());
        }
    }

    /**
     * Adds the new connection under the hostname captured by loginTo, then reuses actionCancel to
     * clear the connection state and return to idle.
     */
    public void actionDone(LEActionDialog dlg) {
        if (m_pm != null) {
            m_grid.addPortMaster(m_hostname, m_pm);
        }

        m_statusbar.setStatusText("");
        actionCancel(dlg);
    }

    /**
     * Shared cleanup for both cancel and completion; synchronized so the clearing of fields is not
     * interleaved with another caller on this console.
     */
    public synchronized void actionCancel(LEActionDialog dlg) {
        m_pm = null;
        m_hostname = null;
        m_password = null;

        setIdle();
    }

    //
    // Method:  LETreeListener.onLETreeEvent
    //
    public void onLETreeEvent(LETreeEvent e) {
        // Only event id 1 is acted on: the path bar is rebuilt from the tree and the work-area
        // view is rebuilt. Other ids are ignored.
        switch (e.m_id) {
        case 1:
            m_pathBar.setPath(m_tree);
            updateView();
            break;

        default:
            break;
        }
    }

    //
    // Method:  LEMLListener.onLEMLEvent
    //
    public void onLEMLEvent(LEMLEvent e) {
        switch (e.getType()) {
        case LEMLEvent.SELECTION:
            // The cached selection is what updateSelection and the view factory in run() read.
            m_selPMs = m_grid.getSelectedPMs();

            if (m_selPMs.length > 0) {
                m_disconn.setEnabled(true);
                m_remove.setEnabled(true);
                m_reboot.setEnabled(true);
                m_recon.setEnabled(true);
            } else {
                m_disconn.setEnabled(false);
                m_remove.setEnabled(false);
                m_reboot.setEnabled(false);
                m_recon.setEnabled(false);
            }

            // Called after the menu items are updated, so the items reflect the selection even if
            // the view update fails.
            updateSelection();
            break;

        default:
            ;
        }
    }

    //
    // Method:  LEPathListener.onLEPathEvent
    //
    public void onLEPathEvent(LEPathEvent e) {
        // Each path bar item carries its LETreeItem as data, so clicking the path selects that
        // tree node.
        LETreeItem parent = (LETreeItem) e.getItem().getData();

        m_tree.select(parent, true);
    }

    //
    // Method:  LEViewListener.onLEViewEvent
    //
    public void onLEViewEvent(LEViewEvent e) {
        // Requests coming from the current view. Navigation requests are turned into tree
        // selections, LOCK and UNLOCK toggle the navigation components, and sub-window events keep
        // m_subwins and the Windows menu in step.
        int type = e.getId();

        switch (type) {
        case LEViewEvent.DISPLAY_CHILD:
            LEConfig cfg = e.getConfig();
            String data = (String) e.getData();

            m_tree.selectChild(cfg, data, data, true);
            break;

        case LEViewEvent.DISPLAY_PARENT:
            m_tree.selectParent((String) e.getData(), true);
            break;

        case LEViewEvent.DISPLAY_PATH:
            m_tree.selectItem((LEVector) e.getData(), true);
            break;

        case LEViewEvent.LOCK:
            lock();
            break;

        case LEViewEvent.UNLOCK:
            unlock();
            break;

        case LEViewEvent.SUBWINDOW_OPENED: {
                Frame f = (Frame) (e.getData());

                m_subwins.addElement(f);
                fillWindowsMenu();
            }
            break;

        case LEViewEvent.SUBWINDOW_CLOSED: {
                Frame f = (Frame) (e.getData());

                // The menu is rebuilt only if the frame was actually in the list.
                if (m_subwins.removeElement(f))
                    fillWindowsMenu();
            }
            break;

        default:
            ;
	}
    }

    /**
     * An existing view is told the new selection and kept. Only when there is no view is a full
     * rebuild requested. Exceptions are logged and the console still returns to idle.
     */
    public void updateSelection() {
        if (m_view != null) {
            setBusy();

            try {
                m_statusbar.setStatusText("Building display...");

                m_view.setSelection(m_selPMs);
            } catch (Exception e) {
                LEDebug.getLog().logln(20, e);
            }

            m_statusbar.setStatusText(null);

            setIdle();
        } else
            updateView();
    }

    /**
     * If posting fails, the teardown runs directly on the calling thread instead.
     */
    public void updateView() {
        // The update is posted to the EventQueue rather than run directly;
        // actionPerformed() then calls actionUpdateStart().
       	try{
            final ActionEvent event = new ActionEvent(m_dummy, ActionEvent.ACTION_PERFORMED, 
                                                      ACTION_UPDATE_START);
            Toolkit.getDefaultToolkit().
                getSystemEventQueue().postEvent(event);
    	} catch (Exception e) {
            LEDebug.getLog().logln(20, e); 
            actionUpdateStart();
    	}
 	}

    /**
     * First half of the rebuild. The listener is removed before teardown so the old view's events
     * no longer reach the console. Then going() is called, its panels are removed and gone() is
     * called, each hook guarded so one failure does not stop the rest. The busy state set here
     * lasts until actionUpdateEnd.
     */
    public void actionUpdateStart() {
        setBusy();

        try {
            Thread.currentThread().yield();

            if (m_view != null) {
                m_view.deleteListener(this);
                try {
                    m_view.going();
                } catch (Exception e) {
                    LEDebug.getLog().logln(20, e);
                }
            }

            if (m_workMain != null) {
                m_workMain.setVisible(false);
                m_work.remove(m_workMain);
                m_workMain = null;
            }

            if (m_workBottom != null) {
                m_workBottom.setVisible(false);
                m_work.remove(m_workBottom);
                m_workBottom = null;
            }

            if (m_view != null) {
                try {
                    m_view.gone();
                } catch (Exception e) {
                    LEDebug.getLog().logln(20, e);
                }

                m_view = null;

                // The clipboard is reset only when an old view was actually torn down.
                LEClipboard.GetClipboard().reset();
            }
        } catch (Exception e) {
            LEDebug.getLog().logln(20, e);
            m_view = null;
        }

        // The new view is built off the event thread, in run().
        Thread thr = new Thread(this);
        thr.setName("Console Update");
        thr.start();
    }

    /**
     * Builds the view for the current tree and grid selection, then posts UPDATE_END so
     * installation happens through actionPerformed. On any exception, actionUpdateEnd is called
     * directly so the console still goes idle, with m_view possibly null.
     */
    public void run() {
        try {
            m_view = LEViewFactory.GetView(m_tree, m_selPMs);

            final ActionEvent event = new ActionEvent(m_dummy, ActionEvent.ACTION_PERFORMED, 
                                                      ACTION_UPDATE_END);
            Toolkit.getDefaultToolkit().
                getSystemEventQueue().postEvent(event);    

        } catch (Exception e) {
            LEDebug.getLog().logln(20, e);
            actionUpdateEnd();
        }
    }

    /**
     * Second half of the rebuild. The new view gets this console as listener, its main panel goes
     * in the center, and any bottom panel is wrapped with a title bar and placed south. A null
     * view leaves the work area with only the path bar.
     */
    public void actionUpdateEnd() {
        try {
            Thread.currentThread().yield();

            if (m_view != null) {
                m_view.addListener(this);

                m_workMain = m_view.getMainPanel();
                if (m_workMain != null)
                    m_work.add("Center", m_workMain);

                Component bottom = m_view.getBottomPanel();
                if (bottom != null) {
                    m_workBottom = new Panel();
                    m_workBottom.setLayout(new BorderLayout(5, 5));
                    m_workBottom.add("North", new LETitleBar());
                    m_workBottom.add("Center", bottom);
                    m_work.add("South", m_workBottom);
                }
            }
        } catch (Exception e) {
            LEDebug.getLog().logln(20, e);
        }

        // The panels are laid out again after children were added, otherwise the new ones would
        // not be sized.
        m_work.invalidate();
        m_work.validate();

        m_statusbar.setStatusText(null);

        // Matches the setBusy from actionUpdateStart.
        setIdle();
    }

    /**
     * Walks from the selected tree item up through m_parent until a label maps to a help topic,
     * returning null if the root is passed without a match. Some labels only record superChoice,
     * which then picks the variant of a "Configure", "Boards", "Monitor" or "Graph" ancestor.
     */
    String getHelpTopic()
    {
	String topicName = null;
	String superChoice = null;

	LETreeItem selectedTreeItem = m_tree.getSelectedItem();
	while(selectedTreeItem != null)
	    {
		// For example, selecting "Async Ports" under "Boards" records superChoice = "Async Ports"
		// and continues; the parent "Boards" then yields "Configure_Boards_Async_Ports".
		String tag = selectedTreeItem.m_label;
		if(tag.equals("Boards"))
		    {
			if(superChoice == null) topicName = "Configure_Boards";
			else if(superChoice.equals("Lines")) topicName = "Configure_Boards_Lines";
			else if(superChoice.equals("Ethernets")) topicName = "Configure_Boards_Ethernets";
			else if(superChoice.equals("Ports")) topicName = "Configure_Boards_Ports";
			else if(superChoice.equals("Async Ports")) topicName = "Configure_Boards_Async_Ports";
			else if(superChoice.equals("ISDN Ports")) topicName = "Configure_Boards_ISDN_Ports";
			else if(superChoice.equals("Parallel Ports")) topicName = "Configure_Boards_Parallel_Ports";
			else if(superChoice.equals("Modems")) topicName = "Configure_Boards_Modems";
		    }
		else if(tag.equals("Lines")) superChoice = tag;
		else if(tag.equals("Groups")) topicName = "Configure_Boards_Lines_Groups";
		else if(tag.equals("Ethernets")) superChoice = tag;
		else if(tag.equals("Ports") && superChoice == null) superChoice = tag;
		else if(tag.equals("Async Ports")) superChoice = tag;
		else if(tag.equals("ISDN Ports")) superChoice = tag;
		else if(tag.equals("Parallel Ports")) superChoice = tag;
		else if(tag.equals("Sync Ports")) topicName = "Configure_Ports_Sync";
		else if(tag.equals("Modems")) superChoice = tag;
		else if(tag.equals("Global")) topicName = "Configure_Global";
		else if(tag.equals("Modems")) topicName = "Configure_Modems";
		else if(tag.equals("RADIUS")) topicName = "Configure_RADIUS";
		else if(tag.equals("ChoiceNet")) topicName = "Configure_ChoiceNet";
		else if(tag.equals("SNMP")) topicName = "Configure_SNMP";
		else if(tag.equals("OSPF")) topicName = "Configure_OSPF";
		else if(tag.equals("OSPF Areas")) topicName = "Configure_OSPF_Areas";
		else if(tag.equals("BGP")) topicName = "Configure_BGP";
		else if(tag.equals("BGP Peers")) topicName = "Configure_BGP_Peers";
		else if(tag.equals("Locations")) topicName = "Configure_Locations";
		else if(tag.equals("Users")) topicName = "Configure_Users_Panel";
		else if(tag.equals("Filters")) topicName = "Configure_Filters_Panel";
		else if(tag.equals("Routes")) topicName = "Configure_Routes";
		else if(tag.equals("Hosts")) topicName = "Configure_Hosts";
		else if(tag.equals("Syslog")) topicName = "Configure_Syslog";
		else if(tag.equals("SubInterfaces")) topicName = "Configure_Subinterfaces";
		else if(tag.equals("NAT Maps")) topicName = "Configure_Nat_Map";
		else if(tag.equals("Monitor"))
		    {
			// If superChoice holds a value with no branch here, topicName stays null and the walk
			// moves on to the next ancestor.
			if(superChoice == null) topicName = "Monitor_Panel";
			else if(superChoice.equals("Lines")) topicName = "Monitor_Lines";
		    }
		else if(tag.equals("Graph"))
		    {
			if(superChoice == null) topicName = "Graph_Panel";
			else if(superChoice.equals("Modems")) topicName = "Modems";
		    }
		else if(tag.equals("Chassis")) topicName = "Chassis";
		else if(tag.equals("Modem Summary")) topicName = "Modem_Summary";
		else if(tag.equals("Modem Details")) topicName = "Modem_Details";
		else if(tag.equals("Session Summary")) topicName = "Session_Summary";
		else if(tag.equals("Session Details")) topicName = "Session_Details";
		else if(tag.equals("Interfaces")) topicName = "Monitor_Interfaces";
		else if(tag.equals("Sessions")) topicName = "Sessions";
		else if(tag.equals("Diagnose")) topicName = "Diagonse_Panel";
		else if(tag.equals("Debug")) topicName = "Debug";
		else if(tag.equals("Maintain")) topicName = "Maintain_Panel";
		else if(tag.equals("Back Up")) topicName = "Maintain_Backup";
		else if(tag.equals("Restore")) topicName = "Maintain_Restore";
		else if(tag.equals("Upgrade")) topicName = "Maintain_Upgrade";
		else if(tag.equals("Command")) topicName = "Command_Panel";
		else if(tag.equals("Configure"))
		    {
			if(superChoice == null) topicName = "Configure_Panel";
			else if(superChoice.equals("Lines")) topicName = "Configure_ISDN_PRI_Lines";
			else if(superChoice.equals("Ethernets")) topicName = "Configure_Ethernets";
			else if(superChoice.equals("Ports")) topicName = "Configure_Ports_Panel";
			else if(superChoice.equals("Async Ports")) topicName = "Configure_Ports_Async";
			else if(superChoice.equals("ISDN Ports")) topicName = "Configure_Ports_ISDN";
			else if(superChoice.equals("Parallel Ports")) topicName = "Configure_Ports_Parallel";
			else if(superChoice.equals("Modems")) topicName = "Configure_Modems";
		    }

		// Stops at the first item that produced a topic; otherwise it continues to the parent, and
		// a null parent ends the loop.
		if(topicName == null) selectedTreeItem = selectedTreeItem.m_parent;
		else selectedTreeItem = null;
	    }

	return topicName;
    }

    //
    // Generate the menubar.

    MenuBar createMenuBar() {
        // Builds all menus with this console as the listener for every command item except the
        // Edit items.
        MenuBar mb = new MenuBar();
        Menu m = null;
        MenuItem mi = null;

        // File Menu
        m = new Menu("File");
        mi = new MenuItem("Exit");
        mi.setActionCommand(ACTION_EXIT);
        m.add(mi);
        mi.addActionListener(this);
        mb.add(m);

        // Edit Menu
        m = new Menu("Edit");

        MenuItem cut = new MenuItem("Cut");
        MenuItem copy = new MenuItem("Copy");
        MenuItem paste = new MenuItem("Paste");
        MenuItem delete = new MenuItem("Delete");

        m.add(cut);
        m.add(copy);
        m.add(paste);
        m.add(delete);

        // The Edit items get no listener here; they are handed to the shared clipboard, which is
        // reset to its initial item state.
        m_cb = LEClipboard.GetClipboard();
        m_cb.setMenuItems(cut, copy, paste, delete);
        m_cb.reset();

        mb.add(m);

        // PortMaster Menu
        m = new Menu("PortMaster");
        m.add(mi = new MenuItem("Connect..."));
        mi.setActionCommand(ACTION_CONNECT);
        mi.addActionListener(this);

        // Reconnect, Disconnect, Remove and Reboot start disabled and act on the grid selection
        // once enabled.
        m_recon = new MenuItem("Reconnect");
        m_recon.setActionCommand(ACTION_RECONNECT);
        m_recon.setEnabled(false);
        m_recon.addActionListener(this);
        m.add(m_recon);

        m_disconn = new MenuItem("Disconnect");
        m_disconn.setActionCommand(ACTION_DISCONNECT);
        m_disconn.setEnabled(false);
        m_disconn.addActionListener(this);
        m.add(m_disconn);

        m_remove = new MenuItem("Remove");
        m_remove.setActionCommand(ACTION_REMOVE);
        m_remove.setEnabled(false);
        m_remove.addActionListener(this);
        m.add(m_remove);

        m.addSeparator();

        m_reboot = new MenuItem("Reboot");
        m_reboot.setActionCommand(ACTION_REBOOT);
        m_reboot.setEnabled(false);
        m_reboot.addActionListener(this);
        m.add(m_reboot);

        mb.add(m);

        // Windows menu
        m_windows = new Menu("Windows");
        mb.add(m_windows);

        // Help menu
        m = new Menu("Help");

        m.add(mi=new MenuItem("Help on Current Panel..."));
        mi.setActionCommand(ACTION_HELP_CURRENT);
        mi.addActionListener(this);

	m.add(mi=new MenuItem("Help Contents..."));
        mi.setActionCommand(ACTION_HELP_CONTENTS);
        mi.addActionListener(this);
	
	m.add(mi=new MenuItem("Search for Help on..."));
        mi.setActionCommand(ACTION_HELP_SEARCH);
        mi.addActionListener(this);
	
        m.addSeparator();
        mi = new MenuItem("About " + LEAppInfo.getAppName() + "...");
        mi.setActionCommand(ACTION_ABOUT);
        mi.addActionListener(this);
        m.add(mi);

        mb.add(m);
        return mb;
    }

    /**
     * Missing keys keep their defaults. A non-numeric value aborts the remaining reads; if that
     * happens before the bounds are built, m_bounds stays null and addNotify falls back to the
     * screen size.
     */
    void loadProperties() {
        try {
            int x = 0, y = 0;
            int w = 0, h = 0;

            String value;

            value = LEProperties.GetProperty(PROP_MAIN_X);

            if (value != null)
                x = Integer.parseInt(value);

            value = LEProperties.GetProperty(PROP_MAIN_Y);

            if (value != null)
                y = Integer.parseInt(value);

            value = LEProperties.GetProperty(PROP_MAIN_W);

            if (value != null)
                w = Integer.parseInt(value);

            value = LEProperties.GetProperty(PROP_MAIN_H);

            if (value != null)
                h = Integer.parseInt(value);

            m_bounds = new Rectangle(x, y, w, h);

            value = LEProperties.GetProperty(PROP_TREE_W);

            if (value != null)
                m_treeWidth = Integer.parseInt(value);

            value = LEProperties.GetProperty(PROP_GRID_H);

            if (value != null)
                m_gridHeight = Integer.parseInt(value);
        } catch (Exception e) {
            LEDebug.getLog().logln(20, e);
        }
    }

    /**
     * Writes the current frame bounds and splitter sizes, then saves the file. goodbye() calls it
     * before hiding the window.
     */
    void saveProperties() {
        Rectangle r = getBounds();

        LEProperties.SetProperty(PROP_MAIN_X, Integer.toString(r.x));
        LEProperties.SetProperty(PROP_MAIN_Y, Integer.toString(r.y));
        LEProperties.SetProperty(PROP_MAIN_W, Integer.toString(r.width));

        // On non-Unix platforms 19 is added to the saved height, so a 700-pixel-tall frame is
        // stored as 719.
        if (LEAppInfo.isUnix())
            LEProperties.SetProperty(PROP_MAIN_H, Integer.toString(r.height));
        else
            LEProperties.SetProperty(PROP_MAIN_H, Integer.toString(r.height +
                                                                   19));

        Dimension ld = m_treePanel.getSize();
        int w = ld.width;

        // A negative size is stored as "0".
        if (w < 0)
            LEProperties.SetProperty(PROP_TREE_W, "0");
        else
            LEProperties.SetProperty(PROP_TREE_W, Integer.toString(w));

        // Reads the scroll panel that wraps the grid, which is the component the splitter sizes.
        ld = m_grid.getParent().getSize();

        int h = ld.height;

        if (h < 0)
            LEProperties.SetProperty(PROP_GRID_H, "0");
        else
            LEProperties.SetProperty(PROP_GRID_H, Integer.toString(h));
        LEProperties.SaveProperties();
    }

    /**
     * Properties are saved first, while the frame and its panels still have their on-screen sizes,
     * then the grid is shut down and the JVM exits.
     */
    void goodbye() {
        saveProperties();
        m_grid.shutdown();
        setVisible(false);
        System.exit(0);
    }

    /**
     * Rebuilds the whole menu, because removing a frame shifts the indices of the later ones. Each
     * entry's command is the prefix plus its current position, for example "SUB0" for the first
     * frame.
     */
    void fillWindowsMenu() {
        int size = m_subwins.size();
        MenuItem mi;
        Frame f;

        m_windows.removeAll();
        for (int i = 0;i < size;i++) {
            f = (Frame) m_subwins.elementAt(i);
            m_windows.add(mi = new MenuItem(f.getTitle()));
            mi.setActionCommand(ACTION_SUBWINDOW + i);
            mi.addActionListener(this);
        }
    }
}

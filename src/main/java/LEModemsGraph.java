/*
 * Shows a live stacked-area chart of modem usage for one PortMaster and can also write each sample
 * as a line in a CSV log. Modem summary messages arrive through update and overwrite that board's
 * five-value array in m_data. A separate sampler thread wakes every m_time milliseconds, sums all
 * boards, pushes cumulative values into the four graph series and writes a log row. pack() in the
 * constructor realizes the frame and so triggers addNotify, which opens the log and starts
 * sampling before the constructor registers as an observer; windowClosing undoes the registration,
 * the sampling and the log.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEModemSummaryMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.graph.LEFilledGraph;
import COM.welrefen.graph.LEGraphData;
import COM.welrefen.graph.LEGraphPanel;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class LEModemsGraph
    extends Frame
    implements WindowListener, LEAMObserver, Runnable {
    SimpleDateFormat m_simple = null;
    DateFormat m_format = null;
    /**
     * Indices into each board's double[5] in m_data; the order matches the log header after the
     * timestamp.
     */
    static final int TOTAL = 0, INUSE = 1, TEST = 2, ADMIN = 3, DOWN = 4;

    LEPortMaster m_pm;
    LEViewListener m_listener;
    LEGraphPanel m_panel;
    LEFilledGraph m_graph;
    LEGraphData m_inuseD, m_testD, m_adminD, m_downD;

    /**
     * Data is stored per board and its values is a double[5]. First is for
     * total, second is for inuse, third is test, fourth admin and finaly
     * it's for down
     */
    Hashtable m_data = new Hashtable();
    /**
     * Identifies the live sampler thread; run loops only while this field still points at it, so
     * clearing it stops sampling, and volatile lets the sampler see the change without locking.
     */
    volatile Thread m_thread;
    int m_time; //milliseconds
    String m_log;
    /**
     * Autoflushing log writer, null when no log path was given or once the window has closed.
     */
    PrintWriter m_prw;
    
    public LEModemsGraph(LEViewListener listener,
                         LEPortMaster pm,
                         String log,
                         int time,
                         boolean isSeconds) {
        super(pm.getHostname() + " Modem Usage");
        m_listener = listener;
        m_pm = pm;
        m_log = log;
        addWindowListener(this);

	setBackground(Color.lightGray);
	setLayout(new BorderLayout());

	m_graph = new LEFilledGraph();
        m_graph.setYLabel("Modems");
	m_graph.addGraphData(m_inuseD = new LEGraphData("In Use", Color.green));
	m_graph.addGraphData(m_testD = new LEGraphData("Test", Color.yellow));
	m_graph.addGraphData(m_adminD = new LEGraphData("Admin", Color.black));
	m_graph.addGraphData(m_downD = new LEGraphData("Down", Color.red));
	
	String[][] info = new String[4][2];
	info[0][0] = "PortMaster";
	info[0][1] = m_pm.getHostname();
	info[1][0] = "Update Interval";
	info[1][1] = Integer.toString(time);
	info[2][0] = "Log";
	info[2][1] = log;
	info[3][0] = "Log Format";
	info[3][1] = "YYYYMMDDHHMMSS,Total,In Use,Test,Admin,Down";
	
	if (isSeconds)
	    info[1][1] += " seconds";
	else
	    info[1][1] += " minutes";
	
        // For time 5 with minutes this gives 5*1000 = 5000, then *60 = 300000 ms; with isSeconds
        // true it stays 5000.
        m_time = time*1000;
	if (!isSeconds)
	    m_time *= 60;
	
        // Each graph builds its own formats, which only its sampler thread uses.
        if (m_simple == null) {
            m_simple = new SimpleDateFormat("yyyyMMddHHmmss");
            m_format = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                      DateFormat.LONG);
        }
	
	// The panel shows the graph together with the four-row info table built above.
	add("Center", m_panel = new LEGraphPanel(m_graph, info, "graph_modems_"));
	pack();
	setVisible(true);

        String name = m_pm.getHostname();
        // Both subscriptions are keyed by hostname, and windowClosing removes them with the same
        // key.
        LEStatusFactory.GetFactory().addObserver(name, this);
        LEMonitorFactory.GetFactory().addObserver(name, this);
    }

    /**
     * AWT calls this when the frame gets its native peer, which here happens inside pack() in the
     * constructor.
     */
    public void addNotify() {
        super.addNotify();
        try {
            if (m_log != null  &&  m_log.length() > 0) {
                // FileWriter truncates an existing file, so each graph starts a fresh log headed
                // by the column line.
                FileWriter fw = new FileWriter(m_log);
                m_prw = new PrintWriter(fw, true);
                m_prw.println("YYYYMMDDHHMMSS,Total,In Use,Test,Admin,Down");
            }
            // If opening the log throws, this call is skipped and the message is shown in an error
            // dialog instead.
            startMonitoring();
        } catch (Exception e) {
            new LEErrorDialog(LEUiUtils.GetBaseFrame(), e.getMessage());
            return;
        }
    }

    /**
     * This is the callback whenever an observed value changes.
     * @param key An opaque string.
     * @param value An object. It may be null.
     */
    public void update(LEAMFactory factory, String key, Object value){
        if (value instanceof LEModemSummaryMessage) {
            updateModems((LEModemSummaryMessage) value);
        }
        else if (value instanceof LEStatusMessage) {
            updateStatus((LEStatusMessage) value);
        }
    }

    /**
     * The inner loop does the work; the outer loop lets an exception from one sample be logged and
     * sampling resume with the next sleep.
     */
    public void run() {
        // keeps sampling even after an exception
        while (m_thread == Thread.currentThread()) {
            try {
                while (m_thread == Thread.currentThread()) {
                    // stopMonitoring interrupts this sleep; the exception is caught below and the
                    // outer check then finds m_thread changed and ends the thread.
                    Thread.currentThread().sleep(m_time);
                    updateGraphData();
                }
            } catch (Exception e) {
                LEDebug.getLog().logln(20, e);
            }
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        String name = m_pm.getHostname();
        LEStatusFactory.GetFactory().deleteObserver(name, this);
        LEMonitorFactory.GetFactory().deleteObserver(name, this);

        // Stops the sampler and clears board data before the log writer is closed and dropped.
        stopMonitoring();
        if (m_prw != null) {
            m_prw.close();
            m_prw = null;
        }
        
        if (m_listener != null) {
            LEViewEvent ae = new LEViewEvent(LEViewEvent.SUBWINDOW_CLOSED, this);
            m_listener.onLEViewEvent(ae);
        }
        // The frame is only hidden, not disposed.
        setVisible(false);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * The latest counts replace a board's previous ones; a board that stops reporting keeps its
     * last values until stopMonitoring clears the table.
     */
    void updateModems(LEModemSummaryMessage msg) {
        String board = msg.getBoard();
        double[] a = (double[]) m_data.get(board);
        if (a == null) {
            a = new double[5];
            m_data.put(board, a);
        }
        
        a[TOTAL] = msg.getTotal();
        // In use counts bound, connected and established modems together; down below adds dead and
        // error modems.
        a[INUSE] = msg.getBoundCount()+msg.getConnCount()+msg.getEstabCount();
        a[TEST] = msg.getTestCount();
        a[ADMIN] = msg.getAdminCount();
        a[DOWN] = msg.getDeadCount()+msg.getErrorCount();
    }

    void updateGraphData() {
        double total = 0, inuse = 0, test = 0, admin = 0, down = 0;
        Enumeration en = m_data.elements();
        while (en.hasMoreElements()) {
            double[] a = (double[]) en.nextElement();
            total += a[TOTAL];
            inuse += a[INUSE];
            test += a[TEST];
            admin += a[ADMIN];
            down += a[DOWN];
        }
        // Series are stacked: with down 2, admin 1, test 3 and in use 10 the four series get 2, 3,
        // 6 and 16. With no boards every value is 0.
        m_downD.addData(down);
        m_adminD.addData(down+admin);
        m_testD.addData(down+admin+test);
        m_inuseD.addData(down+admin+test+inuse);

        Date d = new Date();
        // The y axis is scaled to the summed total of all boards.
        m_graph.setMaxValue(total);
        m_graph.setXLabel(m_format.format(d));
        m_graph.redraw();

        if (m_prw != null) {
            // Timestamp as yyyyMMddHHmmss, then the five sums in header order, printed as doubles
            // such as 16.0.
            m_prw.print(m_simple.format(d));
            m_prw.print(",");
            m_prw.print(total);
            m_prw.print(",");
            m_prw.print(inuse);
            m_prw.print(",");
            m_prw.print(test);
            m_prw.print(",");
            m_prw.print(admin);
            m_prw.print(",");
            m_prw.println(down);
        }
    }

    /**
     * Only CONNECTED is acted on; a reconnect re-sends the monitor start, and other statuses are
     * ignored.
     */
    void updateStatus(LEStatusMessage msg) {
        int status = msg.getStatus();
        switch (status) {
          case LEStatusMessage.CONNECTED:
              startMonitoring();
              break;
        }
    }

    void startMonitoring() {
        // The monitor request is sent only when the PortMaster returns a facility; stopMonitoring
        // sends the matching stop with the same arguments.
        LEMonitorFacility mc = m_pm.getMonitorFacility();
        if (mc != null)
            mc.startMonitor(2883584, -1);

        //start monitor thread
        if(m_thread == null) {
            // A new sampler thread is started only when none is recorded, so repeated calls do not
            // add threads.
            String name = m_pm.getHostname();
            m_thread = new Thread(this, name+" Modems Usage Graph");
            m_thread.start();
        }
    }
    
    void stopMonitoring() {
        //stop monitor thread
        if (m_thread != null) {
            // The field is cleared before the interrupt so the woken sampler sees the change and
            // exits instead of sleeping again.
            Thread t = m_thread;
            m_thread = null;
            t.interrupt();
        }
        // Clearing board data means a later restart begins from an empty table rather than old
        // counts.
        m_data.clear();
        LEMonitorFacility mc = m_pm.getMonitorFacility();
        if (mc != null)
            mc.stopMonitor(2883584, -1);
    }
}

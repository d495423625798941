import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LESessionSummaryMessage;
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

/**
 * Window that graphs one PortMaster's session counts, summed over all boards. It can also append
 * each sample to a CSV log.
 */
public class LESessionsGraph extends Frame 
	implements WindowListener, LEAMObserver, Runnable {

	SimpleDateFormat m_simple = null;
	DateFormat m_format = null;
	static final int S_TOTAL = 0;
	static final int S_ISDN = 1;
	static final int S_56K = 2;
	static final int S_V34 = 3;
	static final int S_OTHER = 4;

	LEPortMaster m_pm;
	LEViewListener m_listener;
	LEGraphPanel m_panel;
	LEFilledGraph m_graph;
	LEGraphData m_isdnD;
	LEGraphData m_56kD;
	LEGraphData m_v34D;
	LEGraphData m_otherD;
	Hashtable m_data = new Hashtable( ); // board id -> data
	int m_time;
	String m_log;
	PrintWriter m_prw;
	volatile Thread m_thread;

	// constructor:
	public LESessionsGraph( LEViewListener listener, LEPortMaster pm, 
		String log, int period, boolean seconds ) {
		// String.valueOf turns a null hostname into the text "null" in the title.
		super( String.valueOf( pm.getHostname( ) ) + " Session Usage" );
		m_listener = listener;
		m_pm = pm;
		m_log = log;
		addWindowListener( this );

		// ui
		setBackground( Color.lightGray );
		setLayout( new BorderLayout( ) );
		m_graph = new LEFilledGraph( );
		m_graph.setYLabel( "Sessions" );
		// add data in order they are to be drawn: top on first
		m_graph.addGraphData( m_otherD = new LEGraphData( "Other", 
			Color.yellow ) );
		m_graph.addGraphData( m_v34D = new LEGraphData( "v34", Color.green ) );
		m_graph.addGraphData( m_56kD = new LEGraphData( "56k", Color.blue ) );
		m_graph.addGraphData( m_isdnD = new LEGraphData( "ISDN", Color.black ) );

		// properties
		String[][] props = new String[4][2];
		props[0][0] = "PortMaster";
		props[0][1] = m_pm.getHostname( );
		props[1][0] = "Update Interval";
		props[1][1] = Integer.toString( period );
		props[2][0] = "Log";
		props[2][1] = log;
		props[3][0] = "Log Format";
		props[3][1] = "YYYYMMDDHHMMSS,Total,ISDN,56k,v34,Other";
		// The period text gets its unit appended after the number.
		if( seconds ) props[1][1] += " seconds";
		else props[1][1] += " minutes";
		
		// determine time
		m_time = period * 1000; // initially seconds
		if( !seconds ) m_time *= 60; // now minutes

		// date format objects, used only by this graph's sampler thread
		if( m_simple == null ) {
			m_simple = new SimpleDateFormat( "yyyyMMddHHmmss" );
			m_format = DateFormat.getDateTimeInstance( DateFormat.LONG, 
				DateFormat.LONG );
		}

		// graph panel
		m_panel = new LEGraphPanel( m_graph, props, "graph_sessions_" );

		// finish up
		add( "Center", m_panel );
		pack( );
		setVisible( true );

		// start listening to monitor messages
		String host = m_pm.getHostname( );
		// Observers are registered after the window is shown, so the updates they deliver can rely
		// on the graph already existing.
		LEStatusFactory.GetFactory( ).addObserver( host, this );
		LEMonitorFactory.GetFactory( ).addObserver( host, this );
	}

	// Container:
	public void addNotify( ) {

		// The log is opened only if a log name was given. An open failure shows an error dialog
		// and also skips startMonitoring().
		super.addNotify( );

		try {
			// this has to be done here b/c the constructor 
			// may end up throwing an IOException
			if( m_log != null && m_log.length( ) > 0 ) {
				// FileWriter without append truncates any existing log.
				FileWriter fw = new FileWriter( m_log );
				m_prw = new PrintWriter( fw, true );
				m_prw.println( "YYYYMMDDHHMMSS,Total,ISDN,56k,v34,Other" );
			}
			startMonitoring( );
		} catch( Exception e ) {
			new LEErrorDialog( LEUiUtils.GetBaseFrame( ), e.getMessage( ) );
		}

	}

	// LEAMObserver
	public void update( LEAMFactory factory, String host, Object arg ) {
		if( arg instanceof LESessionSummaryMessage ) {
			updateSessions( (LESessionSummaryMessage)arg );
		} else if( arg instanceof LEStatusMessage ) {
			updateStatus( (LEStatusMessage)arg );
		}
	}

	// run
	public void run( ) {
		// this method should be very fault tolerant:
		// any exceptions are logged, and the method 
		// continues
		while( m_thread == Thread.currentThread( ) ) {
			try {
				Thread.currentThread( ).sleep( m_time );
				updateGraphData( );
			} catch ( Exception e ) {
				LEDebug.getLog( ).logln( 20, e );
			}
		}
	}

	// window listener
	public void windowActivated( WindowEvent e ) {
		// nothing
	}

	// window listener
	public void windowClosing( WindowEvent e ) {

		// stop monitoring
		String host = m_pm.getHostname( );
		// Observers are removed before the thread is stopped and the data cleared, so late
		// messages do not refill the table.
		LEStatusFactory.GetFactory( ).deleteObserver( host, this );
		LEMonitorFactory.GetFactory( ).deleteObserver( host, this );
		stopMonitoring( );
		if( m_prw != null ) m_prw.close( );
		m_prw = null;

		// notify listener
		if( m_listener != null ) {
			// Event 11 passes this window to the listener as the event's object.
			LEViewEvent evt = new LEViewEvent( LEViewEvent.SUBWINDOW_CLOSED, this );
			m_listener.onLEViewEvent( evt );
		}

		// close window
		setVisible( false );
	}

	// window listener
	public void windowClosed( WindowEvent e ) {
		// nothing
	}

	// window listener
	public void windowDeactivated( WindowEvent e ) {
		// nothing
	}

	// window listener
	public void windowDeiconified( WindowEvent e ) {
		// nothing
	}

	// window listener
	public void windowIconified( WindowEvent e ) {
		// nothing
	}

	// window listener
	public void windowOpened( WindowEvent e ) {
		// nothing
	}

	// private 

	// update session summary data
	void updateSessions( LESessionSummaryMessage sessions ) {
		// get data object, create if required
		String board = sessions.getBoard( );
		// One entry per board holds its latest counts. Each message overwrites the previous one,
		// so values are snapshots rather than sums over time.
		double[] d = (double[])m_data.get( board );
		if( d == null ) {
			d = new double[5];
			m_data.put( board, d );
		}

		// update values
		d[S_TOTAL] = (double)sessions.getTotal( );
		d[S_ISDN] = (double)sessions.getISDNCount( );
		d[S_56K] = (double)sessions.get56KCount( );
		d[S_V34] = (double)sessions.getV34Count( );
		d[S_OTHER] = (double)sessions.getOtherCount( );
	}

	// update graph 
	void updateGraphData( ) {
		// Boards that have sent nothing yet add nothing. With no data, every series gets 0.
		double total = 0.0;
		double isdn = 0.0;
		double k56 = 0.0;
		double v34 = 0.0;
		double other = 0.0;

		// sum values
		Enumeration e = m_data.elements( );
		while( e.hasMoreElements( ) ) {
			double[] d = (double[])e.nextElement( );
			total += d[S_TOTAL];
			isdn += d[S_ISDN];
			k56 += d[S_56K];
			v34 += d[S_V34];
			other += d[S_OTHER];
		}

		// update graph data
		m_isdnD.addData( isdn );
		// Values are stacked. For example, isdn 3 and 56k 2 plot 56k at 5.
		m_56kD.addData( isdn + k56 );
		m_v34D.addData( isdn + k56 + v34 );
		m_otherD.addData( isdn + k56 + v34 + other );
		Date d = new Date( );
		// The y-axis maximum follows the reported total, not the top of the stack.
		m_graph.setMaxValue( total );
		m_graph.setXLabel( m_format.format( d ) );
		m_graph.redraw( );

		// log data
		if( m_prw != null ) {
			// Each row matches the header written in addNotify(): timestamp, total, then the four
			// counts.
			m_prw.print( m_simple.format( d ) );
			m_prw.print( "," );
			m_prw.print( total );
			m_prw.print( "," );
			m_prw.print( isdn );
			m_prw.print( "," );
			m_prw.print( k56 );
			m_prw.print( "," );
			m_prw.print( v34 );
			m_prw.print( "," );
			m_prw.println( other );
		}
	}

	// update status
	void updateStatus( LEStatusMessage msg ) {
		int status = msg.getStatus( );

		switch( status ) {
			// Status 1 restarts the remote monitor. The thread is created only if none exists yet.
			case LEStatusMessage.CONNECTED:
				// start monitoring again 
				startMonitoring( );
				break;
		}
	}

	// Monitor stuff
	void startMonitoring( ) {

		// start monitor itself
		LEMonitorFacility mon = m_pm.getMonitorFacility( );
		if( mon != null ) mon.startMonitor( 3014656, -1 );

		// create thread
		if( m_thread == null ) {
			String host = m_pm.getHostname( );
			m_thread = new Thread( this, host + " Session Usage Graph" );
			m_thread.start( );
		}
	}

	void stopMonitoring( ) {

		// destroy thread
		if( m_thread != null ) {
			// The sampler ends once it sees m_thread changed; a sleep is cut short.
			Thread t = m_thread;
			m_thread = null;
			t.interrupt( );
		}

		// delete data 
		m_data.clear( );

		// stop monitor itself
		LEMonitorFacility mon = m_pm.getMonitorFacility( );
		if( mon != null ) mon.stopMonitor( 3014656, -1 );
	}
}

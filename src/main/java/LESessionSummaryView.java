/*
 * Shows a monitor table of session counts, with one row per host and board. update receives
 * messages from the monitor factory: a session summary either adds a row for a new host and board
 * or refreshes the count columns of the existing row, and status messages go to updateStatus. The
 * Details button is enabled only while exactly one row is selected; pressing it opens the detail
 * panel for that row and asks the listener to show the sessions monitor path. getMonitorEntities
 * supplies the one monitor entity this view subscribes to.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LESessionSummaryMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

/**
 * LESessionSummaryView -- monitor panel showing session summaries per board
 */
public class LESessionSummaryView extends LEMonitorPanel {

	static int[] s_monitors = null;
	Button m_details;

	public LESessionSummaryView( ) {
		initialize( 1, 2, 5 );

		// justification
		setCellJustification( 1, Label.RIGHT );
		// Column 0 (the host) keeps the default justification; the board and all count columns are
		// right-aligned.
		int numCols = getNumColumns( );
		for( int i = 2; i < numCols; i++ )
			setCellJustification( i, Label.RIGHT );

		// buttons
		m_buttons = new Panel( );
		m_buttons.setLayout( new FlowLayout( FlowLayout.CENTER ) );
		m_buttons.add( m_details = new Button( "Details..." ) );
		m_details.addActionListener( this );
		// Stays disabled until onLEMLEvent sees exactly one selected row.
		m_details.setEnabled( false );
	}

	// list event handler
	public void onLEMLEvent( LEMLEvent e ) {
		// let super do its thing
		super.onLEMLEvent( e );

		// handle selection
		if( e.getType( ) == LEMLEvent.SELECTION ) {
			if( getSelectSize( ) == 1 ) m_details.setEnabled( true );
			else m_details.setEnabled( false );
		}
	}

	// ActionListener
	public void actionPerformed( ActionEvent e ) {
		// get display values from selected row:
		int[] rows = getSelectedRows( );
		// Only the first selected row is used. An empty board cell is passed on as null.
		if( rows.length > 0 ) {
			String host = (String)getCellItem( rows[0], 0 );
			String board = (String)getCellItem( rows[0], 1 );
			if( board.length( ) == 0 ) board = null;

			// display details
			LEMonitorDetailPanel.Display( host, board );

			// send view event
			if( m_listener != null ) {
				// The path given to the listener is ROOT, MONITOR, SESSIONS.
				LEVector context = new LEVector( );
				context.addElement( LEControlTree.ROOT );
				context.addElement( LEControlTree.MONITOR );
				context.addElement( LEControlTree.SESSIONS );
				LEViewEvent evt = new LEViewEvent( LEViewEvent.DISPLAY_PATH, context );
				m_listener.onLEViewEvent( evt );
			}
		}
	}

	// LEAMObserver method:
	public synchronized void update( LEAMFactory factory, String hostID, 
		Object arg ) {

		// Synchronized so that the getRow lookup and a following createRow cannot interleave with
		// another update, which could add two rows for the same host and board.
		if( arg instanceof LESessionSummaryMessage ) {
			// determine if we need to create a new row or update an
			// existing row:
			LESessionSummaryMessage msg = (LESessionSummaryMessage)arg;
			String board = msg.getBoard( );
			Integer index = getRow( hostID, board );

			if( index == null ) {
				createRow( hostID, board, msg );
			} else {
				// update row
				updateRow( index.intValue( ), msg );
			}
		} else if( arg instanceof LEStatusMessage ) {
			updateStatus( hostID, (LEStatusMessage)arg );
		}
	}// end update method

	/**
	 * Writes the six titles starting at index from, e.g. from = 1 fills indexes 1 to 6.
	 */
	void createColumnTitles( int index, int from, Object[] titles ) {
		titles[from++] = new String( "Board ID" );
		titles[from++] = new String( "Total" );
		titles[from++] = new String( "ISDN" );
		titles[from++] = new String( "56k" );
		titles[from++] = new String( "v34" );
		titles[from++] = new String( "Other" );
	}

	// create first row 
	void createRow( String hostID, String board, LESessionSummaryMessage msg ) {
		// create values
		Object[] values = new Object[ 11 ];

		// put values in array
		int col = 0;
		// Values follow the column order: host, board, then total, ISDN, 56k, v34 and other.
		values[col++] = hostID;
		values[col++] = msg.getBoard( );
		values[col++] = new Integer( msg.getTotal( ) );
		values[col++] = new Integer( msg.getISDNCount( ) );
		values[col++] = new Integer( msg.get56KCount( ) );
		values[col++] = new Integer( msg.getV34Count( ) );
		values[col++] = new Integer( msg.getOtherCount( ) );

		// add row to table
		addRow( hostID, board, values );
	}

	// update existing row
	void updateRow( int row, LESessionSummaryMessage msg ) {
		// Skips the host and board columns, so the five counts land in columns 2 to 6, matching
		// createRow.
		int column = 0;
		column++;
		column++;
		setCellItem( row, column++, new Integer( msg.getTotal( ) ) );
		setCellItem( row, column++, new Integer( msg.getISDNCount( ) ) );
		setCellItem( row, column++, new Integer( msg.get56KCount( ) ) );
		setCellItem( row, column++, new Integer( msg.getV34Count( ) ) );
		setCellItem( row, column++, new Integer( msg.getOtherCount( ) ) );
	}

	int[] getMonitorEntities( ) {
		// Built once and kept in a static array, so every instance returns the same array.
		if( s_monitors == null ) {
			s_monitors = new int[1];
			// session summary monitor entity
			s_monitors[0] = 3014656;
		}
		return s_monitors;
	}
}

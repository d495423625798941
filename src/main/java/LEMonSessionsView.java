import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaSessionsMessage;
import COM.welrefen.backend.LEMonSessionsMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.forms.LECmdErrorDialog;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPort;
import COM.welrefen.model.LEPorts;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;

/**
 * Sessions table view; each row is keyed by board plus session name, and columns 11 to 13 hold the
 * byte counters that can be reset and shown relative to that reset.
 */
public class LEMonSessionsView extends LEMonitorDetailPanel {
static int[] s_monitors = null;
Button m_resetPorts;

/**
* Monitor Sessions view.
*/
public LEMonSessionsView () {
	// The column layout assumed below is: 0 holds the monitored object name, 1 board, 2 port, 3
	// user, through to 11 in bytes, 12 out bytes and 13 pending bytes.
	initialize (1, 3, 11);
	setCellJustification (1, Label.RIGHT);
	int last = getNumColumns();
	// Columns 8 onward are start time, idle time and the three byte counters, so they are right
	// aligned along with the board column.
	for (int col = 8; col < last; col++) {
		setCellJustification (col, Label.RIGHT);
	}

	// Create a list of column indexes to reset.
	m_resetCols = new int[3];
	// Resettable columns are 11, 12 and 13, the same indexes that updateRow passes to
	// LEMonitorData.getCounter.
	for (int col = 0; col < m_resetCols.length; col++)
		m_resetCols[col] = col + 11;

	// The button is disabled until a select event reports at least one selected row.
	m_buttons.add (m_resetPorts = new Button ("Reset Port"), 0);
	m_resetPorts.addActionListener (this);
	m_resetPorts.setEnabled (false);
}

/**
* onLEMLEvent method overrides our parent to capture and handle select
* events.
*/
public synchronized void onLEMLEvent (LEMLEvent e) {
	super.onLEMLEvent (e);
	// Capture the select events so that we can disable the reset button
	// properly.
	if (e.getType() == LEMLEvent.SELECTION){
		if(getSelectSize() > 0){
			m_resetPorts.setEnabled(true);
		} else {
			m_resetPorts.setEnabled(false);
		}
	}
}

/**
* Handle actionPerformed events on this class.
*
* @param evt Action event being handled.
*/
public void actionPerformed (ActionEvent evt) {
	if (evt.getSource() == m_resetPorts) {
		LEPorts ports = null;
		// The button can still fire after the selection is cleared, so an empty selection does
		// nothing.
		if(getSelectSize() == 0)
			return;

		// With a board selected, ports come from that board's config; otherwise they come straight
		// from the port master.
		if (m_selected_brd != null) {
			LEConfig boards;
			if ((boards = (LEBoards) m_selected_pm.get ("2555904")) == null)
				return;

			LEConfig board;
			if ((board = (LEBoard) boards.get (m_selected_brd)) == null)
				return;

			ports = (LEPorts) board.get (LEBoard.PORTS);
		} else {
			ports = (LEPorts) m_selected_pm.get (LEBoard.PORTS);
		}

		if (ports == null) return;

		int[] selrows = getSelectedRows();
		for (int row = 0; row < selrows.length; row++) {
			// Column 2 holds the port name that was stored by createRow.
			String name = (String) getCellItem(selrows[row], 2);
			LEPort port = null;
			LEVector status = null;

			if (name != null) {
				port = ports.getPort(name);
			}

			if (port != null) {
				// A non-null result from reset is treated as an error list and shown in its own
				// dialog, one dialog for each port that fails.
				status = port.reset();
			}
			if (status != null) {
				new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
					m_selected_pm.getConfigFacility(), status);
			}
		}
		return;
	}
	super.actionPerformed (evt);
}

/**
* update() method is the callback point for the LEMonitorFactory to update
* us with the addition, change or deletion of a monitored message.
*
* @param amf LEAMFactory that is providing the update.
* @param oname LEAMObject's name.
* @param obj Updated LEAMObject.
*/
public synchronized void update (LEAMFactory amf, String oname, Object obj) {
	if (obj instanceof LEDeltaSessionsMessage) {
		LEDeltaSessionsMessage msg = (LEDeltaSessionsMessage)obj;

		// Find this row.
		Integer row = getRow (oname, "" + msg.getBoard() + msg.getName());
		if (row != null) {
			// Update the row.
			updateRow (row.intValue(), msg);
		}
	} else if (obj instanceof LEMonSessionsMessage) {
		LEMonSessionsMessage msg = (LEMonSessionsMessage)obj;
		String rowObj = "" + msg.getBoard() + msg.getName();
		Integer row = getRow (oname, rowObj);
		if (row == null) {
			// Create a new row.
			createRow (oname, rowObj, msg);
		} else {
			// Update the row.
			updateRow (row.intValue(), msg);
		}
	} else if (obj instanceof LEStatusMessage) {
		updateStatus (oname, (LEStatusMessage)obj);
	}
}

/**
* createColumnTitles() method creates the SessionsMessage column titles
*
* @param table index of the table.
* @param curcol index of the first title to fill in.
* @param titles array receiving the titles.
*/
void createColumnTitles (int table, int curcol, Object[] titles) {
	titles[curcol++] = new String("Board");
	titles[curcol++] = new String("Port");
	titles[curcol++] = new String("User");
	titles[curcol++] = new String("Destination");
	titles[curcol++] = new String("Port Config");
	titles[curcol++] = new String("Direction");
	titles[curcol++] = new String("Status");
	titles[curcol++] = new String("Modem");
	titles[curcol++] = new String("Start Time");
	titles[curcol++] = new String("Idle Time");
	titles[curcol++] = new String("In Bytes");
	titles[curcol++] = new String("Out Bytes");
	titles[curcol++] = new String("Pending Bytes");
}

/**
* createRow() method creates a new row with the contents from the specified
* LEMonSessionsMessage object.
*
* @param oname LEAMObject's name.
* @param rowObj Object of row to be created.
* @param msg New full LEMonSessionsMessage with all the values
* for this sessions record.
*/
void createRow (
	String oname,
	String rowObj,
	LEMonSessionsMessage msg) {
	int col = 0;
	// 14 cells: the object name followed by the 13 titled columns.
	Object[] cells = new Object[13+1];
	cells[col++] = oname;
	cells[col++] = msg.getBoard();
	cells[col++] = msg.getPortName();
	cells[col++] = msg.getUsername();
	cells[col++] = msg.getHostname();
	cells[col++] = msg.getPortType();
	cells[col++] = msg.getDirection();
	cells[col++] = msg.getStatus();
	cells[col++] = msg.getModem();
	cells[col++] = msg.getStartTime();
	cells[col++] = msg.getIdleTime();
	// Counters are stored raw at creation, so no reset offset is applied until the next update.
	cells[col++] = new Long (msg.getInputBytes());
	cells[col++] = new Long (msg.getOutputBytes());
	cells[col++] = new Long (msg.getPendingBytes());
	addRow (oname, rowObj, cells);
}

/**
* @param row Index of the row to update.
* @param msg Full LEMonSessionsMessage with all the values for this
* sessions record.
*/
void updateRow (int row, LEMonSessionsMessage msg) {
	// Skip the name, board and port columns.
	int col = 3;
	setCellItem (row, col++, msg.getUsername());
	setCellItem (row, col++, msg.getHostname());
	setCellItem (row, col++, msg.getPortType());
	setCellItem (row, col++, msg.getDirection());
	setCellItem (row, col++, msg.getStatus());
	setCellItem (row, col++, msg.getModem());
	setCellItem (row, col++, msg.getStartTime());
	setCellItem (row, col++, msg.getIdleTime());

	// Handle the monitoring data.
	LEMonitorData monData = (LEMonitorData)getRowObject (row);
	// Without monitor data the byte counters keep their last values, even though the text columns
	// were already refreshed.
	if (monData == null) return;

	// col is 11 here: start column 3 plus the eight text columns written above.
	setCellItem (row, col, monData.getCounter (col, msg.getInputBytes()));
	++col;
	setCellItem (row, col, monData.getCounter (col, msg.getOutputBytes()));
	++col;
	setCellItem (row, col, monData.getCounter (col, msg.getPendingBytes()));
}

/**
* @param row Index of the row to update.
* @param msg Contains all new values for this sessions record.
*/
void updateRow (int row, LEDeltaSessionsMessage msg) {
	// Status column.
	int col = 7;
	if (msg.getStatusChanged())
		setCellItem (row, col, msg.getStatus());
	// Skips from status (7) to the first byte counter (11), so columns 8 to 10 are untouched by
	// deltas.
	col += 4;

	// Handle the monitoring data.
	LEMonitorData monData = (LEMonitorData)getRowObject (row);
	if (monData == null) return;

	if (msg.getInputBytesChanged())
		setCellItem (row, col, monData.getCounter (col, msg.getInputBytes()));
	++col;
	if (msg.getOutputBytesChanged())
		setCellItem (row, col, monData.getCounter (col, msg.getOutputBytes()));
	++col;
	if (msg.getPendingBytesChanged())
		setCellItem (row, col, monData.getCounter (col, msg.getPendingBytes()));
}

/**
* getMonitorEntities() method retreives an array of integer arguments to the
* LEAMFactory model that are used to start messages for this table.
*
* @return Array of integers for calling LEAMModel methods.
*/
int[] getMonitorEntities () {
	// The array is created lazily and shared by all instances, so callers must not modify it.
	if (s_monitors == null) {
		s_monitors = new int[1];
		s_monitors[0] = 65536;
	}
	return s_monitors;
}

/**
* isValidBoardType() method returns true if the specified board type will
* have a monitor sessions message.
*
* @param type Board type to check.
* @return True is this is a valid model for this view.
*/
boolean isValidBoardType (String type) {
	// Only boards of this type produce session messages.
	if (type.equals("Quad T1")) return true;
	return false;
}
}

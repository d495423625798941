/*
 * Shows one table row per device and board, with modem counts taken from incoming summary
 * messages. update adds a row the first time a host and board pair is seen and afterwards
 * overwrites its count cells; status messages go to updateStatus. A single selected row enables
 * Details, which opens a detail display for that device and board and asks the listener to show
 * the modems monitor path.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEModemSummaryMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

public class LEModemSummaryView extends LEMonitorPanel
{
	/**
	 * Static, so the cached entity list is shared by every instance.
	 */
	static int[] s_monitors = null;

	Button m_details;

	public LEModemSummaryView()
	{
		initialize(1, 2, 7);
		setCellJustification(1, Label.RIGHT);
		int ncols = getNumColumns();
		// Column 1 and every column from 2 on are right-aligned, while column 0 keeps the default.
		for(int x = 2; x < ncols; x++)
			setCellJustification(x, Label.RIGHT);

		m_buttons = new Panel();
		m_buttons.setLayout(new FlowLayout(
				FlowLayout.CENTER));
		m_buttons.add(m_details = new Button("Details..."));
		m_details.addActionListener(this);
		m_details.setEnabled(false);
	}

	// Enable Details only when exactly one row is selected.

	public void onLEMLEvent(LEMLEvent ev)
	{
		super.onLEMLEvent(ev);
		if (ev.getType() == LEMLEvent.SELECTION)
		{
			if (getSelectSize() != 1)
			{
				m_details.setEnabled(false);
			}
			else
				m_details.setEnabled(true);
		}
	}

	// Details on selection

	public void actionPerformed(ActionEvent ev)
	{
		// show only the first selected.

		int[] rows = getSelectedRows();
		if (rows.length > 0)
		{
			String pm = (String)getCellItem(rows[0], 0);
			String brd = (String)getCellItem(rows[0], 1);
			// An empty board cell is passed on as null rather than as an empty string.
			if (brd.length() == 0)
				brd = null;
			LEMonitorDetailPanel.Display(pm, brd);

			// now, get global selection synched up.

			if (m_listener != null)
			{
				LEVector lev = new LEVector();
				lev.addElement(LEControlTree.ROOT);
				lev.addElement(LEControlTree.MONITOR);
				lev.addElement(LEControlTree.MODEMS);
				LEViewEvent vev = new LEViewEvent(
					LEViewEvent.DISPLAY_PATH,
					lev);
				m_listener.onLEViewEvent(vev);
			}
		}
	}

	// We got something.
	// Verify that it matches one of our label rows and update or add.

	public synchronized void update(LEAMFactory factory, String host, Object obj)
	{
		// Holding this view's lock, each message is looked up and applied whole; objects of other
		// types are ignored.
		if (obj instanceof LEModemSummaryMessage)
		{
			LEModemSummaryMessage msg = (LEModemSummaryMessage)obj;
			String brd = msg.getBoard();
			Integer inx = getRow(host, brd);
			if (inx == null)
				createRow(host, brd, msg);
			else
				updateRow(inx.intValue(), msg);
		}
		else if (obj instanceof LEStatusMessage)
		{
			updateStatus(host, (LEStatusMessage)obj);
		}
	}

	void createColumnTitles(int table, int col, Object[] array)
	{
		// Eight titles from col on, the board plus seven counts, in the same order that createRow
		// and updateRow write them.
		array[col++] = new String("Board");
		array[col++] = new String("Total");
		array[col++] = new String("Down");
		array[col++] = new String("Admin");
		array[col++] = new String("Test");
		array[col++] = new String("Ready");
		array[col++] = new String("Connecting");
		array[col++] = new String("Established");
	}

	void createRow(
		String pmname, String board,
		LEModemSummaryMessage msg)
	{
		// create columns for the components
		// first build object array

		Object[] objs = new Object[11];
		int ocol = 0;

		// these columns are strings

		objs[ocol++] = pmname;
		objs[ocol++] = msg.getBoard();

		objs[ocol++] = new Integer(msg.getTotal());
		// Down combines dead and error modems, so 2 dead and 1 in error show as 3.
		objs[ocol++] = new Integer(
			msg.getDeadCount() + msg.getErrorCount());
		objs[ocol++] = new Integer(msg.getAdminCount());
		objs[ocol++] = new Integer(msg.getTestCount());
		objs[ocol++] = new Integer(msg.getReadyCount());
		// Connecting sums bound and connecting modems the same way.
		objs[ocol++] = new Integer(
			msg.getBoundCount() + msg.getConnCount());
		objs[ocol++] = new Integer(msg.getEstabCount());
		addRow(pmname, board, objs);
	}

	void updateRow(int row, LEModemSummaryMessage msg)
	{
		// update the count columns in place

		int col = 0;

		// The host and board cells identify the row and updateRow leaves them as they are, so
		// writing starts at column 2.
		col++;	// host
		col++;	// board

		setCellItem(row, col++,
			new Integer(msg.getTotal()));
		setCellItem(row, col++,
			new Integer(msg.getDeadCount() +
			msg.getErrorCount()));
		setCellItem(row, col++,
			new Integer(msg.getAdminCount()));
		setCellItem(row, col++,
			new Integer(msg.getTestCount()));
		setCellItem(row, col++,
			new Integer(msg.getReadyCount()));
		setCellItem(row, col++,
			new Integer(msg.getBoundCount() +
			msg.getConnCount()));
		setCellItem(row, col++,
			new Integer(msg.getEstabCount()));
	}

	int[] getMonitorEntities()
	{
		// Built lazily on the first call and then returned on each later call.
		if (s_monitors == null)
		{
			s_monitors = new int[1];
			// modem summary monitor entity
			s_monitors[0] = 2883584;
		}
		return(s_monitors);
	}
}

/*
 * Collects what a live session graph needs: a device from the current selection, an update
 * interval with a seconds or minutes unit, and a log file path. The Browse button fills the path
 * from a save dialog. The Start button reads the form, creates an LESessionsGraph and reports it
 * to the listener as a SUBWINDOW_OPENED event. Start looks up m_pms by the chooser's selected
 * index, so setSelection must have loaded both.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LEGraphSessionsView extends Panel
					    implements LEView, ActionListener
{
	/**
	 * Kept index-aligned with m_pmChoice by setSelection.
	 */
	LEPortMaster[] m_pms;

	LEViewListener m_listener;
	LEScrollPanel m_panel;
	LEScrollablePanel m_spanel;
	Panel m_buttons;
	Button m_browse;

	Choice m_pmChoice;
	TextField m_log;
	TextField m_time;
	Checkbox m_mins;
	Checkbox m_secs;

	public LEGraphSessionsView()
	{
		Font bold = LEFont.getBoldFont();

		setLayout(new BorderLayout());
		Panel pan;
		GridBagLayout gb;
		GridBagConstraints gbc;

		// Empty grid cells stay null; the third column is used only by the Browse button on the
		// Log row.
		Component[][] cc = new Component[4][3];
		(cc[0][0] = new Label("PortMaster:")).setFont(bold);
		(cc[1][0] = new Label("Update Interval:")).setFont(bold);
		(cc[2][0] = new Label("Log:")).setFont(bold);
		(cc[3][0] = new Label("Log Format:")).setFont(bold);

		cc[0][1] = m_pmChoice = new Choice();
		cc[1][1] = createTimePanel();
		cc[2][1] = m_log = new TextField(40);
		// A fixed label describing the layout of each log line.
		cc[3][1] = new Label("YYYYMMDDHHMMSS,Total,ISDN,56k,v34,Other");

		cc[2][2] = m_browse = new Button("Browse...");
		m_browse.addActionListener(this);

		pan = new Panel();
		gb = new GridBagLayout();
		pan.setLayout(gb);
		gbc = new GridBagConstraints();
		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.HORIZONTAL;
		LECompGrid grid = new LECompGrid(cc, 2, false);
		pan.add(grid);
		gb.setConstraints(grid, gbc);

		add("Center", pan);

		// The scrollable wrapper takes this panel as its content, while the Start row is kept out
		// of it and handed out by getBottomPanel.
		m_spanel = new LEScrollablePanel(this, true, true);
		m_panel = new LEScrollPanel(m_spanel);

		m_buttons = new Panel();
		m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));

		Button but = new Button("Start...");
		but.addActionListener(this);
		m_buttons.add(but);
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == m_browse)
		{
			FileDialog fd = new FileDialog(
				LEUiUtils.GetBaseFrame(),
				"Session Data Log",
				FileDialog.SAVE);
			String last = LEAppInfo.getLastDirectory();
			if (last != null)
				fd.setDirectory(last);

			// Blocks until the modal dialog closes; the directory is remembered only when a file
			// was chosen.
			fd.show();

			String dir = fd.getDirectory();
			String name = fd.getFile();
			if (name != null)
			{
				String file = LEAppInfo.createFullPath(dir, name);
				m_log.setText(file);
				LEAppInfo.setLastDirectory(dir);
			}
		}
		else
		{
			// Guards the m_pms lookup, because an empty chooser has no valid index.
			if (m_pmChoice.getItemCount() == 0)
				return;
			int sel = m_pmChoice.getSelectedIndex();
			int time = 5;
			try
			{
				// On a parse failure, time keeps its default of 5 and the exception goes only to
				// the debug log.
				time = Integer.parseInt(m_time.getText());
			}
			catch(Exception ex)
			{
				LEDebug.getLog().logln(20, ex);
			}
			boolean secs = m_secs.getState();
			if (secs)
			{
				// For example, an entry of 1 in seconds runs as 5, but 1 in minutes is passed
				// through unchanged.
				time = Math.max(time, 5);
			}

			LESessionsGraph sg = new LESessionsGraph(
				m_listener,
				m_pms[sel],
				m_log.getText(),
				time, secs);

			if (m_listener != null)
			{
				LEViewEvent vev = new LEViewEvent(
					LEViewEvent.SUBWINDOW_OPENED,
					sg);
				m_listener.onLEViewEvent(vev);
			}
		}
	}

	public void setSelection(LEPortMaster[] sel)
	{
		m_pms = sel;

		m_pmChoice.removeAll();
		for(int x = 0; x < m_pms.length; x++)
			m_pmChoice.add(m_pms[x].getHostname());

		invalidate();
		repaint();
	}

	public Component getMainPanel()
	{
		return(m_panel);
	}
	public Component getBottomPanel()
	{
		return(m_buttons);
	}

	public void going()
	{
	}
	public void gone()
	{
	}

	public void addListener(LEViewListener listener)
	{
		m_listener = listener;
	}
	public void deleteListener(LEViewListener listener)
	{
		// Passing any other listener leaves the current one in place.
		if (m_listener == listener)
			m_listener = null;
	}

	Component createTimePanel()
	{
		Panel pan = new Panel();
		pan.setLayout(
			new FlowLayout(FlowLayout.LEFT, 0, 0));

		m_time = new TextField("5", 5);
		pan.add(m_time);
		CheckboxGroup cbg = new CheckboxGroup();
		// Sharing cbg keeps exactly one unit chosen, and m_secs.getState alone decides the unit
		// later.
		m_secs = new Checkbox("seconds", cbg, true);
		pan.add(m_secs);
		m_mins = new Checkbox("minutes", cbg, false);
		pan.add(m_mins);

		return(pan);
	}
}

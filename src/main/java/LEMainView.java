/*
 * Lays out a connect panel, a title bar and a grid of five section buttons beside one-line
 * descriptions, stacked in one GridBag column. Each button carries an LEControlTree constant as
 * its action command. actionPerformed forwards that command to the listener as a DISPLAY_CHILD
 * event, so the listener decides what to open. The view ignores device selection and has no bottom
 * panel.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEConnectPanel;
import COM.welrefen.ui.LELoginClient;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LETitleBar;

import java.awt.Button;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * LEMainView is the main view. It shows the connect panel and
 * buttons that launch the monitor, diagnose, maintain, command
 * and configure sections.
 */
public class LEMainView extends Panel
			implements LEView, ActionListener
{
	/**
	 * There is a single listener, and button events are dropped while it is null.
	 */
	LEViewListener m_listener;
	LEScrollPanel m_panel;

	Button m_command;
	Button m_configure;
	Button m_maintain;
	Button m_monitor;
	Button m_diagnose;

	public LEMainView(LELoginClient lc)
	{
		GridBagLayout gb = new GridBagLayout();
		setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = gbc.CENTER;
		LEConnectPanel cp = new LEConnectPanel(lc, null);
		gb.setConstraints(cp, gbc);
		add(cp);
		// Each component gets the next gridy in column 0, so they stack top to bottom in the order
		// they are added.
		gbc.gridy++;

		gbc.fill = gbc.HORIZONTAL;
		LETitleBar ltb = new LETitleBar();
		gb.setConstraints(ltb, gbc);
		add(ltb);
		gbc.gridy++;

		// fill was HORIZONTAL for the title bar; it is reset so the description panel keeps its
		// preferred width.
		gbc.fill = gbc.NONE;
		Panel descs = descriptionPanel();
		gb.setConstraints(descs, gbc);
		add(descs);

		// The scroll wrapper holds this panel, and getMainPanel hands out the wrapper.
		LEScrollablePanel pan =
			new LEScrollablePanel(this, true, true);
		m_panel = new LEScrollPanel(pan);
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (m_listener != null)
		{
			// The command is the LEControlTree constant set on the clicked button.
			String cmd = ev.getActionCommand();
			LEViewEvent vev = new LEViewEvent(
						LEViewEvent.DISPLAY_CHILD,
						cmd);
			m_listener.onLEViewEvent(vev);
		}
	}

	public void setSelection(LEPortMaster[] sel)
	{
	}

	public Component getMainPanel()
	{
		return(m_panel);
	}
	public Component getBottomPanel()
	{
		// This view has no button row, so it returns null.
		return(null);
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
		if (m_listener == listener)
			m_listener = null;
	}

	Panel descriptionPanel()
	{
		Insets initsets = new Insets(5, 5, 5, 5);

		Panel pan = new Panel();
		GridBagLayout gb = new GridBagLayout();
		pan.setLayout(gb);
		// One constraints object is reused, so insets, anchor and fill carry over from button to
		// button and on to the labels unless changed.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = initsets;
		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.HORIZONTAL;
		m_monitor = new Button("Monitor...");
		m_monitor.addActionListener(this);
		m_monitor.setActionCommand(LEControlTree.MONITOR);
		pan.add(m_monitor);
		gb.setConstraints(m_monitor, gbc);

		m_diagnose = new Button("Diagnose...");
		m_diagnose.addActionListener(this);
		m_diagnose.setActionCommand(LEControlTree.DIAGNOSE);
		gbc.gridy++;
		pan.add(m_diagnose);
		gb.setConstraints(m_diagnose, gbc);

		m_maintain = new Button("Maintain...");
		m_maintain.addActionListener(this);
		m_maintain.setActionCommand(LEControlTree.MAINTAIN);
		gbc.gridy++;
		pan.add(m_maintain);
		gb.setConstraints(m_maintain, gbc);

		m_command = new Button("Command...");
		m_command.addActionListener(this);
		m_command.setActionCommand(LEControlTree.COMMAND);
		gbc.gridy++;
		pan.add(m_command);
		gb.setConstraints(m_command, gbc);

		m_configure = new Button("Configure...");
		m_configure.addActionListener(this);
		m_configure.setActionCommand(LEControlTree.CONFIG);
		gbc.gridy++;
		pan.add(m_configure);
		gb.setConstraints(m_configure, gbc);

		// Labels go in column 1, starting again at row 0 so each one lines up with its button in
		// column 0; for example, the Monitor button and its label share row 0.
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Labels keep their own width, while the buttons above were stretched to the column width.
		gbc.fill = gbc.NONE;

		Label l = new Label(
			"Dynamically monitor operations of the selected "+
			"PortMaster products.");
		pan.add(l);
		gb.setConstraints(l, gbc);

		gbc.gridy++;
		l = new Label(
			"Diagnose problems with the selected "+
			"PortMaster products.");
		pan.add(l);
		gb.setConstraints(l, gbc);

		gbc.gridy++;
		l = new Label(
			"Back up, restore, and upgrade the selected "+
			"PortMaster products.");
		pan.add(l);
		gb.setConstraints(l, gbc);

		gbc.gridy++;
		l = new Label(
			"Send ComOS commands to the selected "+
			"PortMaster products.");
		pan.add(l);
		gb.setConstraints(l, gbc);

		gbc.gridy++;
		l = new Label(
			"Add and change configuration settings "+
			"on the selected PortMaster products.");
		pan.add(l);
		gb.setConstraints(l, gbc);

		return(pan);
	}
}

import COM.welrefen.model.LEPortMaster;

import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Maintain section: back up, restore and upgrade the selected routers. One button
 * per child of its tree item, each with a line of description. A click fires LEViewEvent type 1
 * with the child's tag.
 */
public class LEMaintainView extends Panel
			implements LEView, ActionListener
{
	static final String LABELS[] = { "Back Up", "Restore", "Upgrade" };
	static final String TAGS[] = {
		LEControlTree.SAVE, LEControlTree.RESTORE, LEControlTree.UPGRADE };
	static final String DESCRIPTIONS[] = {
		"Save the configuration of the selected routers to a file.",
		"Replay a saved configuration file on the selected routers.",
		"Load a new software image onto the selected routers." };

	LEViewListener m_listener;

	public LEMaintainView()
	{
		LEConfigsView.Build(this, LABELS, TAGS, DESCRIPTIONS);
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (m_listener != null)
			m_listener.onLEViewEvent(
				new LEViewEvent(1, ev.getActionCommand()));
	}

	public void setSelection(LEPortMaster[] sel)
	{
	}

	public Component getMainPanel()
	{
		return(this);
	}

	public Component getBottomPanel()
	{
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
}

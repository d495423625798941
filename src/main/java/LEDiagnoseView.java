import COM.welrefen.model.LEPortMaster;

import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Diagnose section: the tools for finding problems on the selected routers. One
 * button per child of its tree item, each with a line of description. A click fires LEViewEvent type 1
 * with the child's tag.
 */
public class LEDiagnoseView extends Panel
			implements LEView, ActionListener
{
	static final String LABELS[] = { "Debug" };
	static final String TAGS[] = { LEControlTree.DEBUG };
	static final String DESCRIPTIONS[] = {
		"Set debug options on the selected routers and show their debug output." };

	LEViewListener m_listener;

	public LEDiagnoseView()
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

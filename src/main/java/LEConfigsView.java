import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LETreeItem;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The Configure section: one button per configuration section (child of the Configure tree
 * item), each with a line of description. A click fires LEViewEvent type 1 with the section's
 * tag.
 */
public class LEConfigsView extends Panel
			implements LEView, ActionListener
{
	LEViewListener m_listener;

	/**
	 * @param configureItem The Configure tree item; its children are the sections.
	 */
	public LEConfigsView(LETreeItem configureItem)
	{
		Vector children = configureItem.m_children;
		// A Configure item with no children gives a view with no buttons.
		int count = (children == null) ? 0 : children.size();
		String labels[] = new String[count];
		String tags[] = new String[count];
		String descs[] = new String[count];
		for (int i = 0; i < count; i++)
		{
			LETreeItem child = (LETreeItem) children.elementAt(i);
			labels[i] = child.m_label;
			// The tag must be a String, or this cast throws. It becomes the button's action
			// command.
			tags[i] = (String) child.m_object;
			// The description is built from the label.
			descs[i] = "View and change the " + child.m_label +
				" settings of the selected routers.";
		}
		Build(this, labels, tags, descs);
	}

	/**
	 * A section view with these buttons, as the other sections' views are built.
	 */
	LEConfigsView(String labels[], String tags[], String descs[])
	{
		Build(this, labels, tags, descs);
	}

	/**
	 * Fills a section view: a column of buttons ("label...", action command = tag) beside a
	 * column of their descriptions, centred in a scrolling area. The view listens to the
	 * buttons.
	 */
	static void Build(Panel view, String labels[], String tags[], String descs[])
	{
		Panel pan = new Panel();
		GridBagLayout gb = new GridBagLayout();
		pan.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);

		// tags and descs need at least as many entries as labels, or the loop throws.
		for (int i = 0; i < labels.length; i++)
		{
			// Each section takes one grid row.
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.anchor = gbc.WEST;
			gbc.fill = gbc.HORIZONTAL;
			Button b = new Button(labels[i] + "...");
			// The action command carries the tag back to actionPerformed.
			b.setActionCommand(tags[i]);
			// The view must implement ActionListener, or this cast throws.
			b.addActionListener((ActionListener) view);
			gb.setConstraints(b, gbc);
			pan.add(b);

			gbc.gridx = 1;
			// Descriptions keep their natural width.
			gbc.fill = gbc.NONE;
			Label l = new Label(descs[i]);
			gb.setConstraints(l, gbc);
			pan.add(l);
		}

		view.setLayout(new BorderLayout());
		// The scroll panel keeps a long list of sections reachable.
		view.add("Center", new LEScrollPanel(
				 new LEScrollablePanel(pan, true, true)));
	}

	public void actionPerformed(ActionEvent ev)
	{
		// A click with no listener registered is ignored.
		if (m_listener != null)
			m_listener.onLEViewEvent(
				new LEViewEvent(LEViewEvent.DISPLAY_CHILD, ev.getActionCommand()));
	}

	/**
	 * The section buttons do not depend on the selected routers.
	 */
	public void setSelection(LEPortMaster[] sel)
	{
	}

	public Component getMainPanel()
	{
		return(this);
	}

	public Component getBottomPanel()
	{
		// This view has no bottom panel.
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

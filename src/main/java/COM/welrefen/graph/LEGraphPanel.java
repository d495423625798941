package COM.welrefen.graph;

import COM.welrefen.ui.LEFont;
import COM.welrefen.util.LEProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A graph above a table of label/value pairs that describe it. The graph's size is kept in the
 * program's properties under the given prefix ("w" and "h" appended), so a graph window opens
 * at the size it last had.
 */
public class LEGraphPanel extends Panel
{
    LEFilledGraph m_graph;
    String m_prefix;

    /**
     * info holds one {label, value} pair per row; a null value shows empty.
     */
    public LEGraphPanel(LEFilledGraph graph, String[][] info, String prefix)
    {
	m_graph = graph;
	m_prefix = prefix;
	setLayout(new BorderLayout(5, 5));

	// The graph's own preferred size is the default when nothing usable is saved.
	Dimension size = graph.getPreferredSize();
	graph.setPreferredSize(new Dimension(GetSize(prefix + "w", size.width),
					     GetSize(prefix + "h", size.height)));
	// Every resize saves the size under prefix + "w" and prefix + "h".
	graph.addComponentListener(new ComponentAdapter() {
	    public void componentResized(ComponentEvent e)
	    {
		Dimension d = m_graph.getSize();
		LEProperties.SetProperty(m_prefix + "w", Integer.toString(d.width));
		LEProperties.SetProperty(m_prefix + "h", Integer.toString(d.height));
	    }
	});
	add("Center", graph);

	Panel table = new Panel();
	GridBagLayout gb = new GridBagLayout();
	table.setLayout(gb);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.WEST;
	gbc.insets = new Insets(0, 5, 0, 5);
	for (int i = 0; i < info.length; i++) {
	    // Each row has the bold label with its colon in column 0 and the value in column 1. Column
	    // 1 takes all the extra width.
	    gbc.gridy = i;
	    gbc.gridx = 0;
	    gbc.weightx = 0.0;
	    Label l = new Label(info[i][0] + ":");
	    l.setFont(LEFont.getBoldFont());
	    gb.setConstraints(l, gbc);
	    table.add(l);
	    gbc.gridx = 1;
	    gbc.weightx = 1.0;
	    l = new Label((info[i][1] == null) ? "" : info[i][1]);
	    gb.setConstraints(l, gbc);
	    table.add(l);
	}
	add("South", table);
    }

    public Insets getInsets()
    {
	return new Insets(5, 5, 5, 5);
    }

    /**
     * A saved size, or the default when none (or a bad one) is saved.
     */
    static int GetSize(String key, int def)
    {
	try {
	    String value = LEProperties.GetProperty(key);
	    // A missing value, one that is not a number, or one not above 0 falls back to def.
	    if (value != null && Integer.parseInt(value) > 0)
		return Integer.parseInt(value);
	}
	catch (NumberFormatException e) {
	}
	return def;
    }
}

package COM.welrefen.model;

import COM.welrefen.util.LEVector;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One node of the configuration data spec: the root, a section, a plain config, a table (whose
 * "entry" spec describes every entry) or a field. Besides its tag and description a node carries
 * the attributes the spec resource gives it (see the comments at the top of router.spec).
 */
public class LEDataSpec
{
    public static final String CONFIG = "config";
    public static final String TABLE = "table";
    public static final String FIELD = "field";
    public static final String ENTRY = "entry";

    String m_kind;
    String m_tag;
    String m_description;
    Hashtable m_attributes = new Hashtable();
    /** The child specs, the entry spec of a table excepted. */
    LEVector m_specs = new LEVector();
    LEDataSpec m_entry;

    LEDataSpec(String kind, String tag, String description)
    {
	m_kind = kind;
	m_tag = tag;
	m_description = description;
    }

    public String getTag()
    {
	return m_tag;
    }

    public String getDescription()
    {
	return m_description;
    }

    /**
     * The child specs: null for a field; for a table the specs other than its entry spec (so a
     * table shows no static children in the tree).
     */
    public LEVector getAllSpecs()
    {
	// Callers iterating the result must handle null for a field.
	return isField() ? null : m_specs;
    }

    /**
     * The child spec of that tag; on a table the entry spec for any key. Null if there is none.
     */
    public LEDataSpec getSpecFor(String tag)
    {
	if (tag == null) {
	    return null;
	}
	// On a table "entry" or an unknown tag gives the entry spec; a named child still wins. Without
	// an entry spec an unknown tag gives null.
	if (m_entry != null && (tag.equals(ENTRY) || getChild(tag) == null)) {
	    return m_entry;
	}
	return getChild(tag);
    }

    /**
     * True for a table whose entries are the router's own (hardware, fixed facilities): entries
     * can be changed but not added or deleted.
     */
    public boolean isFixed()
    {
	return hasAttribute("fixed");
    }

    LEDataSpec getChild(String tag)
    {
	for (int i = 0; i < m_specs.size(); i++) {
	    LEDataSpec s = (LEDataSpec)m_specs.elementAt(i);
	    if (s.m_tag.equals(tag)) {
		return s;
	    }
	}
	return null;
    }

    boolean isTable()
    {
	return m_kind.equals(TABLE);
    }

    boolean isField()
    {
	return m_kind.equals(FIELD);
    }

    /**
     * A table whose entries are plain values rather than configs.
     */
    boolean isSimpleTable()
    {
	return m_entry != null && m_entry.isField();
    }

    String getAttribute(String name)
    {
	return (String)m_attributes.get(name);
    }

    boolean hasAttribute(String name)
    {
	return m_attributes.containsKey(name);
    }

    /**
     * The wire field numbers of a field: its wire attribute (a comma list), else its tag.
     */
    int[] getWires()
    {
	String s = getAttribute("wire");
	if (s == null) {
	    s = m_tag;
	}
	// wire "36, 57" gives {36, 57}; no wire and tag "143" gives {143}; a non-numeric tag without
	// wire throws NumberFormatException.
	String[] parts = s.split(",");
	int[] wires = new int[parts.length];
	for (int i = 0; i < parts.length; i++) {
	    wires[i] = Integer.parseInt(parts[i].trim());
	}
	return wires;
    }

    void addSpec(LEDataSpec spec)
    {
	// Only under a table does "entry" become the entry spec, replacing any earlier one; elsewhere
	// it is an ordinary child.
	if (spec.m_tag.equals(ENTRY) && isTable()) {
	    m_entry = spec;
	}
	else {
	    m_specs.addElement(spec);
	}
    }

    /**
     * A deep copy, unattached.
     */
    LEDataSpec copy()
    {
	LEDataSpec c = new LEDataSpec(m_kind, m_tag, m_description);
	// Cloned so attribute edits on the copy do not reach the original.
	c.m_attributes = (Hashtable)m_attributes.clone();
	for (int i = 0; i < m_specs.size(); i++) {
	    c.addSpec(((LEDataSpec)m_specs.elementAt(i)).copy());
	}
	if (m_entry != null) {
	    c.addSpec(m_entry.copy());
	}
	return c;
    }

    /**
     * Takes over the children of a template, and those of its attributes this node lacks.
     */
    void copyFrom(LEDataSpec template)
    {
	Enumeration e = template.m_attributes.keys();
	while (e.hasMoreElements()) {
	    Object name = e.nextElement();
	    // The node's own attributes win over the template's.
	    if (!m_attributes.containsKey(name)) {
		m_attributes.put(name, template.m_attributes.get(name));
	    }
	}
	// Template children are appended after the node's own; a tag in both is listed twice and
	// getChild finds the node's own first.
	for (int i = 0; i < template.m_specs.size(); i++) {
	    addSpec(((LEDataSpec)template.m_specs.elementAt(i)).copy());
	}
	// A node's own entry spec is kept over the template's.
	if (template.m_entry != null && m_entry == null) {
	    addSpec(template.m_entry.copy());
	}
    }
}

package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEVector;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A piece of a router's configuration: String fields and child configs under one key space, in
 * the order they were stored. Each config knows its spec (LEDataSpec), its parent and, through
 * the root, the LEPortMaster it belongs to, which is how it writes its own command lines.
 * setField stores what was read from the router; set records a user change that saveChanges
 * sends.
 */
public class LEConfig implements Cloneable
{
    /** The original value of a key that did not exist before it was set. */
    static final Object ABSENT = new Object();

    LEConfig     m_parent;
    String       m_key;
    LEDataSpec   m_spec;
    /** Set on the root config only. */
    LEPortMaster m_portMaster;
    LinkedHashMap m_fields = new LinkedHashMap();
    /** key -> its value before the first unsaved set (ABSENT when there was none) */
    LinkedHashMap m_changes = new LinkedHashMap();
    /** A table entry added here and not yet on the router. */
    boolean      m_new;

    public LEConfig()
    {
    }

    void init(LEConfig parent, String key, LEDataSpec spec)
    {
	m_parent = parent;
	m_key = key;
	m_spec = spec;
    }

    /**
     * A field value (String) or a child config; null if absent. Creates nothing.
     */
    public synchronized Object get(String key)
    {
	return m_fields.get(key);
    }

    /**
     * The child config under the key, created on demand with the class the spec names for it.
     */
    public synchronized LEConfig getConfig(String key)
    {
	Object o = m_fields.get(key);
	if (o instanceof LEConfig) {
	    return (LEConfig)o;
	}
	// A String stored under the key is replaced by a new child config.
	LEDataSpec spec = getSpecFor(key);
	LEConfig c = Create(spec);
	c.init(this, key, spec);
	m_fields.put(key, c);
	return c;
    }

    /**
     * Stores a value as read from the router; no command is sent for it.
     */
    public synchronized void setField(String key, Object value)
    {
	m_fields.put(key, value);
    }

    /**
     * Records a user change of a field; saveChanges sends it to the router.
     */
    public synchronized void set(String key, String value)
    {
	// Only the first unsaved set records the old value, so later sets still compare against what
	// the router had; ABSENT marks a key that had no value.
	if (!m_changes.containsKey(key)) {
	    Object old = m_fields.get(key);
	    m_changes.put(key, (old == null) ? ABSENT : old);
	}
	m_fields.put(key, value);
    }

    /**
     * The keys in storage order; numeric order (LEAlphaNumericCompare) where the spec sorts.
     */
    public synchronized LEVector getKeys()
    {
	Object[] keys = m_fields.keySet().toArray();
	if (m_spec != null && m_spec.hasAttribute("sort")) {
	    LEAlphaNumericCompare cmp = LEAlphaNumericCompare.GetCompareObject();
	    // Stable insertion sort: keys the comparator counts equal keep their storage order.
	    for (int i = 1; i < keys.length; i++) {
		Object k = keys[i];
		int j = i - 1;
		while (j >= 0 && cmp.compare(keys[j], k) > 0) {
		    keys[j + 1] = keys[j];
		    j--;
		}
		keys[j + 1] = k;
	    }
	}
	LEVector v = new LEVector();
	for (int i = 0; i < keys.length; i++) {
	    v.addElement(keys[i]);
	}
	return v;
    }

    /**
     * The spec of this config.
     */
    public LEDataSpec getSpec()
    {
	return m_spec;
    }

    /**
     * The spec of a child; on a table the entry spec for any key.
     */
    public LEDataSpec getSpecFor(String childTag)
    {
	return (m_spec == null) ? null : m_spec.getSpecFor(childTag);
    }

    /**
     * The router this config belongs to, null for a detached copy.
     */
    public LEPortMaster getPortMaster()
    {
	LEConfig c = this;
	// Only the root's m_portMaster is read; children reach it by walking up.
	while (c.m_parent != null) {
	    c = c.m_parent;
	}
	return c.m_portMaster;
    }

    /**
     * Removes every key.
     */
    public synchronized void clearList()
    {
	m_fields.clear();
	m_changes.clear();
    }

    synchronized Object remove(String key)
    {
	// Dropping the pending change means saveChanges will not send this key.
	m_changes.remove(key);
	return m_fields.remove(key);
    }

    /**
     * Appends the command lines that recreate this config on a router: its own add line where
     * it is an entry of a table that takes additions, its fields in spec order, then its
     * children.
     */
    public synchronized void getCommands(LEVector v)
    {
	if (m_spec == null) {
	    return;
	}
	// A joined config is written as one line only, with no add line and no children.
	if (m_spec.hasAttribute("join")) {
	    LECommandWriter.JoinLine(this, v);
	    return;
	}
	if (LECommandWriter.IsAddable(this)) {
	    v.addElement("add " + LECommandWriter.AddressOf(this, false));
	}
	if (m_spec.isTable()) {
	    LEVector keys = getKeys();
	    for (int i = 0; i < keys.size(); i++) {
		String key = (String)keys.elementAt(i);
		Object o = m_fields.get(key);
		if (o instanceof LEConfig) {
		    ((LEConfig)o).getCommands(v);
		}
		else if (o != null) {
		    LECommandWriter.SimpleEntryLines(this, key, o.toString(), true, v);
		}
	    }
	    return;
	}
	// NAT lines are written once, after all fields, if any field spec is marked nat, even one with
	// no value.
	boolean nat = false;
	LEVector specs = m_spec.getAllSpecs();
	for (int i = 0; i < specs.size(); i++) {
	    LEDataSpec s = (LEDataSpec)specs.elementAt(i);
	    Object o = m_fields.get(s.getTag());
	    if (s.isField()) {
		nat |= s.hasAttribute("nat");
		// Derived fields, and fields with no value or a child config, produce no line.
		if (o instanceof String && !s.hasAttribute("derived")) {
		    LECommandWriter.FieldLines(this, s, (String)o, v);
		}
	    }
	    else if (o instanceof LEConfig) {
		((LEConfig)o).getCommands(v);
	    }
	}
	if (nat) {
	    LECommandWriter.NatLines(this, v);
	}
    }

    /**
     * Sends the recorded changes to the owning router, in spec order; a new entry sends its add
     * line and everything it holds. Stops at the first command the router refuses.
     * @param save true to have the router save its configuration afterwards ("save all").
     * @return null when every command succeeded, else the refused line and the router's reply
     *         (the changes are then kept).
     */
    public LEVector saveChanges(boolean save)
    {
	LEVector lines = new LEVector();
	synchronized (this) {
	    if (m_new) {
		// Commands are built under the lock but sent outside it, so the router round-trips do not
		// hold this config's lock.
		getCommands(lines);
	    }
	    else if (!m_changes.isEmpty()) {
		LECommandWriter.ChangeLines(this, lines);
	    }
	}
	// Appended even when nothing changed; with save false and no changes the list is empty and
	// nothing is sent.
	if (save) {
	    lines.addElement("save all");
	}
	LEVector errors = Send(getPortMaster(), lines);
	// On failure m_changes and m_new stay set, so a later call resends everything.
	if (errors == null) {
	    synchronized (this) {
		LECommandWriter.Saved(this);
		m_changes.clear();
		m_new = false;
	    }
	}
	return errors;
    }

    /**
     * Sends command lines one by one until one fails.
     * @return null when all succeeded, else the failed line and the router's reply.
     */
    static LEVector Send(LEPortMaster pm, LEVector lines)
    {
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String)lines.elementAt(i);
	    // Without a port master the first line fails with "Not connected"; an empty list returns
	    // null.
	    LEPMCommand c = (pm == null) ? null : pm.execute(line);
	    if (c == null || !c.getStatus()) {
		LEVector errors = new LEVector();
		errors.addElement(line);
		errors.addElement((c == null) ? "Not connected" : c.getResult());
		return errors;
	    }
	}
	return null;
    }

    /**
     * A deep copy: child configs are copied too. The copy keeps its place (parent and key) for
     * reference but is not stored in the parent.
     */
    public synchronized Object clone()
    {
	try {
	    LEConfig c = (LEConfig)super.clone();
	    // super.clone shares the maps, so fresh ones are made; otherwise copy and original would
	    // edit the same fields.
	    c.m_fields = new LinkedHashMap();
	    Iterator it = m_fields.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry e = (Map.Entry)it.next();
		Object v = e.getValue();
		if (v instanceof LEConfig) {
		    LEConfig child = (LEConfig)((LEConfig)v).clone();
		    // Copied children point to the copy, so walking up from them reaches the copy, not the
		    // original.
		    child.m_parent = c;
		    v = child;
		}
		c.m_fields.put(e.getKey(), v);
	    }
	    // A separate change record, so saving one does not clear the other's.
	    c.m_changes = new LinkedHashMap(m_changes);
	    return c;
	}
	catch (CloneNotSupportedException e) {
	    throw new InternalError(e.toString());
	}
    }

    /**
     * A config of the class the spec names (class=...), else LETable for a table spec and
     * LEConfig otherwise.
     */
    static LEConfig Create(LEDataSpec spec)
    {
	String name = (spec == null) ? null : spec.getAttribute("class");
	if (name == null) {
	    // With no spec at all a plain LEConfig is made.
	    return (spec != null && spec.isTable()) ? new LETable() : new LEConfig();
	}
	try {
	    // The name is relative to this package, and the class needs a public no-argument
	    // constructor.
	    return (LEConfig)Class.forName("COM.welrefen.model." + name).newInstance();
	}
	catch (Exception e) {
	    throw new IllegalStateException("Cannot create " + name + ": " + e);
	}
    }
}

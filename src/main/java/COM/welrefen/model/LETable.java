package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * A keyed table of a router's configuration: its keys are its entries, child configs or (in a
 * simple table) plain values. Its spec's "entry" spec describes every entry.
 */
public class LETable extends LEConfig
{
    /** The next key of a table that numbers its entries itself. */
    int m_next;

    public LETable()
    {
    }

    public synchronized void clearList()
    {
	super.clearList();
	// Once the table is emptied, numbering restarts at 0.
	m_next = 0;
    }

    /**
     * Adds an entry here, not yet on the router: saveChanges on the entry sends it. Fields with
     * a default in the spec get it. A table that numbers its entries itself gives the key to
     * the entry's address field (addr) instead.
     * @return the new entry; null where entries cannot be added or are plain values (a simple
     *         table takes them with set and saveChanges).
     */
    public synchronized LEConfig addEntry(String key)
    {
	// Fixed tables and simple tables take no entries this way.
	if (m_spec == null || m_spec.isFixed() || m_spec.isSimpleTable()) {
	    return null;
	}
	String name = null;
	// In an auto table, the caller's key becomes the addr value and the entry gets the next free
	// number as its key.
	if (m_spec.hasAttribute("auto")) {
	    name = key;
	    key = nextKey();
	}
	LEConfig entry = getConfig(key);
	entry.m_new = true;
	LEVector specs = entry.m_spec.getAllSpecs();
	// A spec default takes precedence. Only a field without a default whose addr attribute has no
	// value gets the name.
	for (int i = 0; specs != null && i < specs.size(); i++) {
	    LEDataSpec s = (LEDataSpec)specs.elementAt(i);
	    if (s.hasAttribute("default")) {
		entry.set(s.getTag(), s.getAttribute("default"));
	    }
	    else if (name != null && "".equals(s.getAttribute("addr"))) {
		entry.set(s.getTag(), name);
	    }
	}
	return entry;
    }

    /**
     * Deletes an entry from the router, and from here when the router agreed.
     * @return null on success (or when there is no such entry), else the refused command line
     *         and the router's reply.
     */
    public LEVector deleteEntry(String key)
    {
	String line;
	synchronized (this) {
	    Object o = m_fields.get(key);
	    if (o == null) {
		return null;
	    }
	    if (m_spec == null || m_spec.isFixed()) {
		LEVector errors = new LEVector();
		errors.addElement("Entries of " +
				  ((m_spec == null) ? m_key : m_spec.getDescription()) +
				  " cannot be deleted");
		return errors;
	    }
	    // An entry never sent to the router, or one marked ABSENT in the changes, is dropped here
	    // without any command.
	    if ((o instanceof LEConfig && ((LEConfig)o).m_new) || m_changes.get(key) == ABSENT) {
		remove(key);
		return null;
	    }
	    // The line is built under the lock. Sending happens outside it, so the table stays usable
	    // while the router answers.
	    line = LECommandWriter.DeleteLine(this, key);
	}
	LEVector lines = new LEVector();
	lines.addElement(line);
	LEVector errors = Send(getPortMaster(), lines);
	if (errors == null) {
	    // Removed only after the router accepts; on failure the entry stays.
	    remove(key);
	}
	return errors;
    }

    synchronized String nextKey()
    {
	// Skips numbers already in use. For example, with keys "0" and "1" taken and m_next 0, it
	// returns "2" and leaves m_next at 3.
	while (m_fields.containsKey(Integer.toString(m_next))) {
	    m_next++;
	}
	return Integer.toString(m_next++);
    }
}

package COM.welrefen.model;

import COM.welrefen.util.LETokenizer;
import COM.welrefen.util.LEVector;

import java.util.Iterator;

/**
 * Writes the configuration command lines of configs, as their specs describe them:
 * <pre>
 *   add    &lt;entity&gt; &lt;address&gt;
 *   set    &lt;entity&gt; &lt;address&gt; &lt;field&gt; ["password"] "&lt;value&gt;" ["before" &lt;field&gt;]
 *   delete &lt;entity&gt; &lt;address&gt; ["fields" &lt;field&gt;...]
 *   address: {&lt;field&gt; "&lt;value&gt;"} {"in" &lt;field&gt;{|&lt;field&gt;} "&lt;value&gt;"}
 * </pre>
 * The field/value pairs name the record of the entity holding them; each "in" names a part of
 * it that opens with that pair and runs to the next pair of one of the listed fields. Values
 * are quoted with LETokenizer.Quote. The word "password" marks a secret value (a backup file
 * keeps it encrypted).
 */
class LECommandWriter
{
    /**
     * The entity and address of a config, as a command line names them.
     */
    static class Address
    {
	/**
	 * toString puts the entity first, then every pair, then every "in" level. So pairs from any
	 * depth come before all levels.
	 */
	String m_entity = "";
	StringBuffer m_pairs = new StringBuffer();
	StringBuffer m_levels = new StringBuffer();
	int m_levelCount;

	void pair(String field, String value)
	{
	    m_pairs.append(' ').append(field).append(' ').append(LETokenizer.Quote(value));
	}

	void level(String fields, String value)
	{
	    m_levels.append(" in ").append(fields).append(' ').append(LETokenizer.Quote(value));
	    m_levelCount++;
	}

	/**
	 * The buffers are new, so levels added to the copy leave the original unchanged.
	 */
	Address copy()
	{
	    Address a = new Address();
	    a.m_entity = m_entity;
	    a.m_pairs.append(m_pairs);
	    a.m_levels.append(m_levels);
	    a.m_levelCount = m_levelCount;
	    return a;
	}

	public String toString()
	{
	    return m_entity + m_pairs + m_levels;
	}
    }

    /**
     * The address of a config.
     * @param original true to name values as the router still has them (before unsaved sets).
     */
    static Address AddressOf(LEConfig c, boolean original)
    {
	// Ancestors are done first, so their pairs and levels come before this config's own. The
	// deepest config with an "entity" attribute sets the entity.
	Address a = (c.m_parent == null) ? new Address() : AddressOf(c.m_parent, original);
	LEDataSpec spec = c.m_spec;
	LEConfig parent = c.m_parent;
	if (spec != null && spec.hasAttribute("entity")) {
	    a.m_entity = spec.getAttribute("entity");
	}
	// An entry of a table is named by what EntryPart adds for it.
	if (parent != null && parent.m_spec != null && parent.m_spec.isTable()) {
	    EntryPart(parent.m_spec, c.m_key, c, null, original, a);
	}
	if (spec != null && spec.hasAttribute("in") && parent != null) {
	    InLevel(parent, spec.getAttribute("in"), original, a);
	}
	return a;
    }

    /**
     * What an entry of a table adds to the table's address.
     * @param entry the entry config (null for a simple table).
     * @param value the value of a simple table's entry.
     */
    static void EntryPart(LEDataSpec table, String key, LEConfig entry, String value,
			  boolean original, Address a)
    {
	// "mark" opens a level with an empty value. "pre" pairs come before the key and "post" pairs
	// after it.
	if (table.hasAttribute("mark")) {
	    a.level(table.getAttribute("mark"), "");
	}
	Pairs(table.getAttribute("pre"), a);
	// In an auto table the entry is named by its addr fields, using each field's first wire: "sub"
	// fields as levels, the others as pairs. entry must not be null here.
	if (table.hasAttribute("auto")) {
	    LEVector specs = table.getSpecFor(LEDataSpec.ENTRY).getAllSpecs();
	    for (int i = 0; i < specs.size(); i++) {
		LEDataSpec fs = (LEDataSpec)specs.elementAt(i);
		String addr = fs.getAttribute("addr");
		if (addr != null) {
		    String v = Value(entry, fs.getTag(), original);
		    if (addr.equals("sub")) {
			a.level(Integer.toString(fs.getWires()[0]), v);
		    }
		    else {
			a.pair(Integer.toString(fs.getWires()[0]), v);
		    }
		}
	    }
	}
	else {
	    if (table.hasAttribute("vin")) {
		a.level(table.getAttribute("vin"), value);
	    }
	    String prefix = table.getAttribute("prefix");
	    // Example: prefix "eth" and key "eth0" write the key as "0".
	    if (prefix != null && key.startsWith(prefix)) {
		key = key.substring(prefix.length());
	    }
	    if (table.hasAttribute("sub")) {
		a.level(table.getAttribute("key") + Ends(table), key);
	    }
	    else {
		a.pair(table.getAttribute("key"), key);
	    }
	}
	Pairs(table.getAttribute("post"), a);
    }

    /**
     * The part of a config opened by one of its own fields (in=key).
     */
    static void InLevel(LEConfig c, String key, boolean original, Address a)
    {
	LEDataSpec fs = c.m_spec.getChild(key);
	// Precondition: c's spec has a child spec named key.
	a.level(fs.getWires()[0] + Ends(fs), Value(c, key, original));
    }

    static String Ends(LEDataSpec spec)
    {
	String ends = spec.getAttribute("ends");
	// Example: ends "5,6" gives "|5|6", so the level reads "<field>|5|6".
	return (ends == null) ? "" : "|" + ends.replace(',', '|');
    }

    /**
     * "field:value,..." pairs of an attribute.
     */
    static void Pairs(String list, Address a)
    {
	if (list == null) {
	    return;
	}
	// Example: "3:a,4:b" adds the pairs (3, a) and (4, b). Every item needs a colon, or substring
	// throws. Values cannot hold commas.
	String[] items = list.split(",");
	for (int i = 0; i < items.length; i++) {
	    int colon = items[i].indexOf(':');
	    a.pair(items[i].substring(0, colon), items[i].substring(colon + 1));
	}
    }

    /**
     * A field value as text; with original, as it was before unsaved sets.
     */
    static String Value(LEConfig c, String key, boolean original)
    {
	Object v = c.m_fields.get(key);
	// m_changes holds the value from before the unsaved sets. ABSENT means the key did not exist
	// then, so the current value is used.
	if (original && c.m_changes.containsKey(key)) {
	    Object o = c.m_changes.get(key);
	    if (o != LEConfig.ABSENT) {
		v = o;
	    }
	}
	return (v == null) ? "" : v.toString();
    }

    /**
     * True for an entry of a table that takes additions.
     */
    static boolean IsAddable(LEConfig c)
    {
	LEConfig p = c.m_parent;
	return p != null && p.m_spec != null && p.m_spec.isTable() && !p.m_spec.isFixed();
    }

    static String SetLine(Address a, String field, String value, boolean secret, String before)
    {
	return "set " + a + " " + field + (secret ? " password " : " ") +
	    LETokenizer.Quote(value) + ((before == null) ? "" : " before " + before);
    }

    /**
     * The set lines of one field of a config.
     */
    static void FieldLines(LEConfig c, LEDataSpec fs, String value, LEVector out)
    {
	Address a = AddressOf(c, false);
	// The field's own "in" adds a level after the config's address.
	if (fs.hasAttribute("in")) {
	    InLevel(c, fs.getAttribute("in"), false, a);
	}
	WriteField(a, fs, value, out);
    }

    /**
     * The set lines of a field value at an address; nothing for fields that are not written.
     */
    static void WriteField(Address a, LEDataSpec fs, String value, LEVector out)
    {
	// readonly fields are not written. nat fields are written by NatLines. addr fields are part of
	// the address, so ChangeLines deletes and re-adds the entry for them.
	if (fs.hasAttribute("readonly") || fs.hasAttribute("nat") || fs.hasAttribute("addr")) {
	    return;
	}
	boolean secret = fs.hasAttribute("secret");
	// A secret is left unwritten when it is empty and the spec allows blank, or when it is all '*'
	// and the spec has mask.
	if (secret && ((fs.hasAttribute("blank") && value.length() == 0) ||
		       (fs.hasAttribute("mask") && IsMask(value)))) {
	    return;
	}
	String map = fs.getAttribute("map");
	// An unmapped value passes unchanged. A value mapped to "" writes no line.
	if (map != null) {
	    String mapped = MapValue(map, value);
	    if (mapped != null) {
		if (mapped.length() == 0) {
		    return;
		}
		value = mapped;
	    }
	}
	// Hex is decoded after mapping.
	if (fs.hasAttribute("hex")) {
	    value = FromHex(value);
	}
	String wire = Integer.toString(fs.getWires()[0]);
	String before = fs.getAttribute("before");
	String split = fs.getAttribute("split");
	// Example: "a@b" sets the field to "a" and the split field to "b". Without '@' the split field
	// gets "". Split lines are never marked password.
	if (split != null) {
	    int at = value.indexOf('@');
	    out.addElement(SetLine(a, wire, (at < 0) ? value : value.substring(0, at), false, before));
	    out.addElement(SetLine(a, split, (at < 0) ? "" : value.substring(at + 1), false, null));
	    return;
	}
	out.addElement(SetLine(a, wire, value, secret, before));
    }

    static boolean IsMask(String value)
    {
	for (int i = 0; i < value.length(); i++) {
	    if (value.charAt(i) != '*') {
		return false;
	    }
	}
	// An empty value is not a mask.
	return value.length() > 0;
    }

    /**
     * The wire value of a model value in a "model:wire,..." map; null when not mapped.
     */
    static String MapValue(String map, String value)
    {
	String[] items = map.split(",");
	// The first matching item wins. An item without a colon makes substring throw.
	for (int i = 0; i < items.length; i++) {
	    int colon = items[i].indexOf(':');
	    if (items[i].substring(0, colon).equals(value)) {
		return items[i].substring(colon + 1);
	    }
	}
	return null;
    }

    /**
     * The text whose octets the hex string (two digits an octet) gives; the value itself when it
     * is not hex.
     */
    static String FromHex(String hex)
    {
	// Example: "4142" gives "AB". Odd length or a non-hex digit returns the input unchanged, and
	// "" gives "".
	if (hex.length() % 2 != 0) {
	    return hex;
	}
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < hex.length(); i += 2) {
	    int hi = Character.digit(hex.charAt(i), 16);
	    int lo = Character.digit(hex.charAt(i + 1), 16);
	    if (hi < 0 || lo < 0) {
		return hex;
	    }
	    b.append((char)((hi << 4) | lo));
	}
	return b.toString();
    }

    /**
     * The lines of one entry of a simple table: its add line (when asked and the table takes
     * additions) and its value.
     */
    static void SimpleEntryLines(LEConfig table, String key, String value, boolean add,
				 LEVector out)
    {
	LEDataSpec ts = table.m_spec;
	LEDataSpec es = ts.getSpecFor(LEDataSpec.ENTRY);
	Address a = AddressOf(table, false);
	EntryPart(ts, key, null, value, false, a);
	// The add line is written only when asked and the table is not fixed. The value line is
	// written only when the entry spec has a wire.
	if (add && !ts.isFixed()) {
	    out.addElement("add " + a);
	}
	if (es.hasAttribute("wire")) {
	    WriteField(a, es, value, out);
	}
    }

    /**
     * A config written as one field of its parent (join=field): its values joined by spaces.
     */
    static void JoinLine(LEConfig c, LEVector out)
    {
	StringBuffer b = new StringBuffer();
	LEVector keys = c.getKeys();
	for (int i = 0; i < keys.size(); i++) {
	    if (i > 0) {
		b.append(' ');
	    }
	    // Values are written in getKeys order. StringBuffer.append writes a null value as "null".
	    b.append(c.m_fields.get(keys.elementAt(i)));
	}
	out.addElement(SetLine(AddressOf(c, false), c.m_spec.getAttribute("join"), b.toString(),
			       false, null));
    }

    /**
     * The matches of a NAT map rule, as the parser reads them back into "lhs" and "rhs". The
     * rule's old matches go first (the part from its left count 342 on, made to exist so that
     * removing it succeeds): a match left over would run into the next rule's. Then the left
     * and right counts (342, 343), and per match its number (344, an "in" part), type (345),
     * values and closing field 350.
     */
    static void NatLines(LEConfig rule, LEVector out)
    {
	Address base = AddressOf(rule, false);
	String[] lhs = Items(rule.m_fields.get("lhs"));
	String[] rhs = Items(rule.m_fields.get("rhs"));
	Address matches = base.copy();
	// The level value is empty.
	matches.level("342", "");
	out.addElement("add " + matches);
	// The old matches are cleared before the new counts and matches are written.
	out.addElement("delete " + matches + " fields 343 344 345 346 347 348 349 350 15");
	out.addElement(SetLine(base, "342", Integer.toString(lhs.length), false, null));
	out.addElement(SetLine(base, "343", Integer.toString(rhs.length), false, null));
	for (int i = 0; i < lhs.length + rhs.length; i++) {
	    String item = (i < lhs.length) ? lhs[i] : rhs[i - lhs.length];
	    Address m = base.copy();
	    m.level("344", Integer.toString(i));
	    out.addElement("add " + m);
	    String type = "4";
	    String ip = item;
	    String net = null;
	    String mask = null;
	    String sport = null;
	    String eport = null;
	    String end = "";
	    int colon = item.indexOf(':');
	    int slash = item.indexOf('/');
	    int dash = item.indexOf('-');
	    if (item.equals("@ipaddr")) {
		type = "132";
		ip = null;
	    }
	    else if (colon >= 0) {
		ip = item.substring(0, colon);
		sport = item.substring(colon + 1);
		type = "8";
		if (sport.indexOf('-') >= 0) {
		    eport = sport.substring(sport.indexOf('-') + 1);
		    sport = sport.substring(0, sport.indexOf('-'));
		    type = "16";
		}
	    }
	    else if (slash >= 0) {
		type = "1";
		net = item.substring(0, slash);
		mask = item.substring(slash + 1);
		ip = null;
	    }
	    else if (dash >= 0) {
		type = "2";
		ip = item.substring(0, dash);
		end = item.substring(dash + 1);
	    }
	    // Every set but the last carries "before 350". The closing 350 line gets the range end, or
	    // "".
	    out.addElement(SetLine(m, "345", type, false, "350"));
	    if (net != null) {
		out.addElement(SetLine(m, "348", net, false, "350"));
		out.addElement(SetLine(m, "15", mask, false, "350"));
	    }
	    if (ip != null) {
		out.addElement(SetLine(m, "349", ip, false, "350"));
	    }
	    if (sport != null) {
		out.addElement(SetLine(m, "346", sport, false, "350"));
	    }
	    if (eport != null) {
		out.addElement(SetLine(m, "347", eport, false, "350"));
	    }
	    out.addElement(SetLine(m, "350", end, false, null));
	}
    }

    static String[] Items(Object side)
    {
	// split with -1 keeps empty items. A null side gives no items, but "" gives one empty item.
	return (side == null) ? new String[0] : side.toString().split(",", -1);
    }

    /**
     * The lines of a config's unsaved changes.
     */
    static void ChangeLines(LEConfig c, LEVector out)
    {
	LEDataSpec spec = c.m_spec;
	if (spec == null) {
	    return;
	}
	// A joined config is written as one line and nothing else.
	if (spec.hasAttribute("join")) {
	    JoinLine(c, out);
	    return;
	}
	if (spec.isTable()) {
	    Iterator it = c.m_changes.keySet().iterator();
	    while (it.hasNext()) {
		String key = (String)it.next();
		// Only simple entries (String values) are written here.
		if (c.m_fields.get(key) instanceof String) {
		    SimpleChange(c, key, out);
		}
	    }
	    return;
	}
	LEVector specs = spec.getAllSpecs();
	boolean nat = false;
	for (int i = 0; i < specs.size(); i++) {
	    LEDataSpec fs = (LEDataSpec)specs.elementAt(i);
	    // break makes the delete and add appear at most once, and before any field sets.
	    if (fs.hasAttribute("addr") && c.m_changes.containsKey(fs.getTag())) {
		// The entry is named by its values: remove it as it was, add it as it is.
		out.addElement(DeleteLine(c.m_parent, c.m_key));
		out.addElement("add " + AddressOf(c, false));
		break;
	    }
	}
	for (int i = 0; i < specs.size(); i++) {
	    LEDataSpec fs = (LEDataSpec)specs.elementAt(i);
	    Object v = c.m_fields.get(fs.getTag());
	    if (fs.isField() && c.m_changes.containsKey(fs.getTag())) {
		// NAT fields are gathered and written once, after all other fields.
		if (fs.hasAttribute("nat")) {
		    nat = true;
		}
		else {
		    FieldLines(c, fs, (v == null) ? "" : v.toString(), out);
		}
	    }
	}
	if (nat) {
	    NatLines(c, out);
	}
    }

    /**
     * The lines of one changed entry of a simple table.
     */
    static void SimpleChange(LEConfig table, String key, LEVector out)
    {
	Object orig = table.m_changes.get(key);
	String value = (String)table.m_fields.get(key);
	LEDataSpec es = table.m_spec.getSpecFor(LEDataSpec.ENTRY);
	// ABSENT as the old value means a new entry.
	if (orig == LEConfig.ABSENT) {
	    SimpleEntryLines(table, key, value, true, out);
	}
	else if (es.hasAttribute("wire")) {
	    SimpleEntryLines(table, key, value, false, out);
	}
	else {
	    // The value is part of the entry's address: remove the old entry, add the new one
	    // (where the value is the key itself, under the new value).
	    out.addElement(DeleteSimple(table, key, orig.toString()));
	    // With vin the value sits in a level, so the key stays. Otherwise the key is the value.
	    boolean keyed = table.m_spec.hasAttribute("vin");
	    SimpleEntryLines(table, keyed ? key : value, value, true, out);
	}
    }

    /**
     * Local follow-up of saved changes: an entry of a simple table whose value is its key moves
     * under its new value.
     */
    static void Saved(LEConfig c)
    {
	LEDataSpec spec = c.m_spec;
	// Only simple tables without vin and without a wired entry spec are re-keyed.
	if (spec == null || !spec.isSimpleTable() || spec.hasAttribute("vin") ||
	    spec.getSpecFor(LEDataSpec.ENTRY).hasAttribute("wire")) {
	    return;
	}
	Object[] keys = c.m_changes.keySet().toArray();
	for (int i = 0; i < keys.length; i++) {
	    Object v = c.m_fields.get(keys[i]);
	    // Example: key "a" with value "b" becomes key "b" with value "b".
	    if (v instanceof String && !v.equals(keys[i])) {
		c.m_fields.remove(keys[i]);
		c.m_fields.put(v, v);
	    }
	}
    }

    /**
     * The delete line of an entry of a table, as the router has it. An entry that is a part of
     * a record lists the fields of the part that go with it. The last entry of a numbered
     * table's record (auto) takes the whole record with it.
     */
    static String DeleteLine(LEConfig table, String key)
    {
	Object o = table.m_fields.get(key);
	if (!(o instanceof LEConfig)) {
	    return DeleteSimple(table, key, Value(table, key, true));
	}
	LEConfig entry = (LEConfig)o;
	// The original values are used, so the entry is named as the router still has it.
	Address a = AddressOf(entry, true);
	// The table's levels replace the entry's, so the delete removes the whole record.
	if (table.m_spec.hasAttribute("auto") && Alone(table, entry, a)) {
	    Address t = AddressOf(table, true);
	    a.m_levels = t.m_levels;
	    a.m_levelCount = t.m_levelCount;
	}
	StringBuffer fields = new StringBuffer();
	// Fields are listed only when the address has "in" levels.
	if (a.m_levelCount > 0) {
	    Wires(entry.m_spec, fields);
	}
	return "delete " + a + ((fields.length() > 0) ? " fields" + fields : "");
    }

    /**
     * True when no other entry of the table is in the record that names the entry (a).
     */
    static boolean Alone(LEConfig table, LEConfig entry, Address a)
    {
	Iterator it = table.m_fields.values().iterator();
	while (it.hasNext()) {
	    Object o = it.next();
	    if (o != entry && o instanceof LEConfig &&
		AddressOf((LEConfig)o, true).m_pairs.toString().equals(a.m_pairs.toString())) {
		return false;
	    }
	}
	return true;
    }

    static String DeleteSimple(LEConfig table, String key, String value)
    {
	Address a = AddressOf(table, true);
	EntryPart(table.m_spec, key, null, value, true, a);
	return "delete " + a;
    }

    /**
     * The wire fields of a spec and everything below it (address fields excepted).
     */
    static void Wires(LEDataSpec spec, StringBuffer b)
    {
	if (spec.isField()) {
	    // A field counts when it is not addr and has a wire or a numeric tag. All of its wires are
	    // listed.
	    if (!spec.hasAttribute("addr") && (spec.hasAttribute("wire") ||
					       LEDataSpecFactory.IsNumber(spec.getTag()))) {
		int[] w = spec.getWires();
		for (int i = 0; i < w.length; i++) {
		    b.append(' ').append(w[i]);
		}
	    }
	    return;
	}
	LEVector specs = spec.getAllSpecs();
	for (int i = 0; i < specs.size(); i++) {
	    Wires((LEDataSpec)specs.elementAt(i), b);
	}
	// The entry spec is walked as well as the named children.
	if (spec.getSpecFor(LEDataSpec.ENTRY) != null) {
	    Wires(spec.getSpecFor(LEDataSpec.ENTRY), b);
	}
    }
}

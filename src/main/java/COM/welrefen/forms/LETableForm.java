package COM.welrefen.forms;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * The editable grid of a configuration view: the configuration at one path (relative to
 * Configure: section tag, sub tags, entry keys) of every selected router. Column 0 is the
 * router's host, column 1 the entry key (for a table) or the description of the configuration
 * (for a plain config or an entry), then one column per field of the spec at that path. A table
 * gives one row per router and entry, a plain config one row per router.
 * <p>
 * A double-click on a value cell asks for the new value, saves it on that router and reads the
 * configuration again. add, delete, paste and refresh talk to the routers and are meant for a
 * worker thread.
 */
public class LETableForm extends LEMultiList
{
    /** Title of column 0. */
    static final String ROUTER = "Router";

    /**
     * What a row stands for: a router, its configuration at the path and, for a table, the
     * entry's key.
     */
    static class RowInfo
    {
	LEPortMaster m_pm;
	LEConfig     m_config;
	/**
	 * Null for the single row of a plain config.
	 */
	String       m_key;

	RowInfo(LEPortMaster pm, LEConfig config, String key)
	{
	    m_pm = pm;
	    m_config = config;
	    m_key = key;
	}
    }

    /** The path below Configure. */
    LEVector m_path = new LEVector();
    /** The spec at the path; null when the path has none. */
    LEDataSpec m_spec;
    /** The entry spec when the path names a table, else null. */
    LEDataSpec m_entrySpec;
    /** The field specs shown from column 2 on. */
    LEVector m_fields = new LEVector();
    /**
     * Replaced whole, never changed in place. Readers copy it to a local before looping, so a
     * concurrent setPortMasters or gone cannot swap it mid-loop.
     */
    LEPortMaster m_pms[] = new LEPortMaster[0];
    /** Keeps loads apart. */
    final Object m_loadLock = new Object();

    public LETableForm()
    {
	addListener(new LEMLListener() {
	    public void onLEMLEvent(LEMLEvent e)
	    {
		if (e.getType() == LEMLEvent.DOUBLE_CLICK) {
		    cellClicked(e.getRow(), e.getColumn());
		}
	    }
	});
    }

    /**
     * Sets the path (which is copied, not kept) and the columns. Call before anything else.
     */
    public void setContext(LEVector path)
    {
	// Copied so later changes to the caller's vector do not move the view.
	for (int i = 0; i < path.size(); i++) {
	    m_path.addElement(path.elementAt(i));
	}
	try {
	    LEDataSpec spec = LEDataSpecFactory.GetPortMasterSpec();
	    // Each step looks up its child spec by tag. A step with no spec makes the rest of the walk
	    // null, leaving m_spec null.
	    for (int i = 0; spec != null && i < m_path.size(); i++) {
		spec = spec.getSpecFor((String)m_path.elementAt(i));
	    }
	    m_spec = spec;
	}
	catch (IOException e) {
	    // An unreadable spec leaves m_spec null. The view then has only the Router and
	    // "Configuration" columns, and no rows, since resolve returns null.
	    LEDebug.getLog().logln(20, e);
	}
	String keyTitle = "Configuration";
	// There are three shapes. With no ENTRY child, the path is a plain config whose leaf children
	// are the columns. An ENTRY without children is a table of plain values. Otherwise the entry's
	// leaf children are the columns.
	if (m_spec != null) {
	    m_entrySpec = m_spec.getSpecFor(LEDataSpec.ENTRY);
	    if (m_entrySpec == null) {
		addFields(m_spec);
	    }
	    else if (m_entrySpec.getAllSpecs() == null) {
		// A table of plain values: the value is the only field.
		m_fields.addElement(m_entrySpec);
		keyTitle = "Key";
	    }
	    else {
		addFields(m_entrySpec);
		keyTitle = m_entrySpec.getDescription();
	    }
	}
	initialize(1, 2, m_fields.size());
	// Two fixed columns, then one per field; this matches the cells built in addRow.
	Object titles[] = new Object[2 + m_fields.size()];
	titles[0] = ROUTER;
	titles[1] = keyTitle;
	for (int i = 0; i < m_fields.size(); i++) {
	    titles[2 + i] = ((LEDataSpec)m_fields.elementAt(i)).getDescription();
	}
	setTitles(0, titles);
    }

    /**
     * Adds the field specs among a spec's children to the columns.
     */
    void addFields(LEDataSpec spec)
    {
	LEVector specs = spec.getAllSpecs();
	for (int i = 0; specs != null && i < specs.size(); i++) {
	    LEDataSpec s = (LEDataSpec)specs.elementAt(i);
	    // Only leaves become columns; child configs and tables have no single value to show.
	    if (s.getAllSpecs() == null) {
		m_fields.addElement(s);
	    }
	}
    }

    /**
     * True where entries cannot be added or deleted: plain configs and the router's own
     * (fixed) tables.
     */
    public boolean isKeyReadonly()
    {
	// m_entrySpec is only set when m_spec is, so isFixed is never called on null.
	return m_entrySpec == null || m_spec.isFixed();
    }

    /**
     * True where a row has nothing to open: plain configs, tables of plain values and tables
     * whose entries hold fields only.
     */
    public boolean isSimpleTable()
    {
	if (m_entrySpec == null || m_entrySpec.getAllSpecs() == null) {
	    return true;
	}
	// A table inside the entry gives the row something to open.
	if (m_entrySpec.getSpecFor(LEDataSpec.ENTRY) != null) {
	    return false;
	}
	LEVector specs = m_entrySpec.getAllSpecs();
	for (int i = 0; i < specs.size(); i++) {
	    if (((LEDataSpec)specs.elementAt(i)).getAllSpecs() != null) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Shows the configuration of these routers.
     */
    public void setPortMasters(LEPortMaster pms[])
    {
	// Null shows no routers. The load runs on the calling thread.
	m_pms = (pms == null) ? new LEPortMaster[0] : pms;
	load();
    }

    /**
     * The configuration at the path of the router with that host (the table, for a table
     * path); null when there is none.
     */
    public LEConfig getTable(String id)
    {
	LEPortMaster pms[] = m_pms;
	for (int i = 0; i < pms.length; i++) {
	    // The first router with that host wins.
	    if (pms[i].getHostname().equals(id)) {
		return resolve(pms[i]);
	    }
	}
	return null;
    }

    /**
     * The entry of a row: its config, or its value in a table of plain values; for a plain
     * config the config itself.
     */
    public Object getEntry(int row)
    {
	RowInfo info = (RowInfo)getRowObject(row);
	// For a table of plain values this returns the value string, not a config.
	return (info.m_key == null) ? info.m_config : info.m_config.get(info.m_key);
    }

    /**
     * Asks for a key and adds an entry of that key to the routers of the selected rows (to
     * every router when no row is selected), then reads the tables again. A table of plain
     * values asks for the value too.
     */
    public void add()
    {
	if (isKeyReadonly()) {
	    return;
	}
	// Cancelling or giving an empty key adds nothing.
	String key = askValue("Add", "New entry of " + m_spec.getDescription() + ":", "");
	if (key == null || key.length() == 0) {
	    return;
	}
	String value = null;
	if (m_entrySpec.getAllSpecs() == null) {
	    // The key is offered as the default value.
	    value = askValue("Add", "Value of " + key + ":", key);
	    if (value == null) {
		return;
	    }
	}
	LEPortMaster targets[] = targets();
	for (int i = 0; i < targets.length; i++) {
	    LEConfig config = resolve(targets[i]);
	    // Routers lacking the table are passed over.
	    if (!(config instanceof LETable)) {
		continue;
	    }
	    LETable table = (LETable)config;
	    LEVector errors;
	    if (value != null) {
		table.set(key, value);
		errors = table.saveChanges(false);
	    }
	    else {
		LEConfig entry = table.addEntry(key);
		// A null entry gives null errors, so no dialog is shown for that router.
		errors = (entry == null) ? null : entry.saveChanges(false);
	    }
	    showErrors(targets[i], errors);
	}
	// Rows are rebuilt even when a router refused, so the grid shows what each router now holds.
	refresh();
    }

    /**
     * Deletes the entries of the selected rows from their routers, then reads the tables again.
     */
    public void delete()
    {
	// Row indexes are read before refresh rebuilds the rows.
	int rows[] = getSelectedRows();
	for (int i = 0; i < rows.length; i++) {
	    RowInfo info = (RowInfo)getRowObject(rows[i]);
	    // The row of a plain config has no key and is not deleted.
	    if (info.m_key != null && info.m_config instanceof LETable) {
		showErrors(info.m_pm, ((LETable)info.m_config).deleteEntry(info.m_key));
	    }
	}
	refresh();
    }

    /**
     * Adds copied entries (a config or an LEVector of them) to the routers of the selected rows
     * (every router when none is selected) by sending the command lines that recreate each
     * entry; an add line the router refuses is taken for an entry that exists already, whose
     * values the following lines then set. Reads the tables again afterwards.
     */
    public void paste(Object obj)
    {
	LEVector entries = entries(obj);
	LEPortMaster targets[] = targets();
	for (int t = 0; t < targets.length; t++) {
	    for (int i = 0; i < entries.size(); i++) {
		if (!(entries.elementAt(i) instanceof LEConfig)) {
		    continue;
		}
		LEVector lines = new LEVector();
		((LEConfig)entries.elementAt(i)).getCommands(lines);
		LEVector errors = send(targets[t], lines);
		showErrors(targets[t], errors);
		// The first refused entry stops the rest for this router; the next router still gets them
		// all.
		if (errors != null) {
		    break;
		}
	    }
	}
	refresh();
    }

    /**
     * True when obj holds entries of this table (one, or an LEVector of them): what paste adds.
     */
    public boolean canPaste(Object obj)
    {
	LEVector entries = entries(obj);
	for (int i = 0; i < entries.size(); i++) {
	    Object o = entries.elementAt(i);
	    // Specs are compared by identity, so entries under another spec are refused.
	    if (!(o instanceof LEConfig) || ((LEConfig)o).getSpec() != m_entrySpec) {
		return false;
	    }
	}
	// Nothing can be pasted into a plain config, and an empty vector pastes nothing.
	return m_entrySpec != null && entries.size() > 0;
    }

    /**
     * The entries of clipboard contents: an LEVector of them, or one entry.
     */
    static LEVector entries(Object obj)
    {
	if (obj instanceof LEVector) {
	    return (LEVector)obj;
	}
	// Null becomes one null element, which canPaste refuses and paste skips.
	LEVector entries = new LEVector();
	entries.addElement(obj);
	return entries;
    }

    /**
     * Sends command lines until one fails; only a failed add line is passed over.
     * @return null on success, else the failed line and the router's reply.
     */
    static LEVector send(LEPortMaster pm, LEVector lines)
    {
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String)lines.elementAt(i);
	    LEPMCommand c = pm.execute(line);
	    // Only a failed line that begins exactly with "add " is passed over. Any other failure
	    // ends the send.
	    if (!c.getStatus() && !line.startsWith("add ")) {
		LEVector errors = new LEVector();
		errors.addElement(line);
		errors.addElement(c.getResult());
		// Two elements: the failed line, then the router's reply ("" when there was none).
		return errors;
	    }
	}
	return null;
    }

    /**
     * Drops the routers' cached configuration and shows it as read again.
     */
    public void refresh()
    {
	LEPortMaster pms[] = m_pms;
	for (int i = 0; i < pms.length; i++) {
	    // Without the purge, load would show the cached configuration again.
	    pms[i].purgeCache();
	}
	load();
    }

    /**
     * The view is down: drops the rows, the listeners and the routers.
     */
    public void gone()
    {
	// Cleared first, so a later refresh or load shows nothing.
	m_pms = new LEPortMaster[0];
	cleanUp();
    }

    /**
     * Fills the rows from the routers' configuration at the path.
     */
    void load()
    {
	// Keeps a refresh on a worker thread and setPortMasters from interleaving their deletes and
	// adds.
	synchronized (m_loadLock) {
	    deleteAllRows();
	    LEPortMaster pms[] = m_pms;
	    for (int i = 0; i < pms.length; i++) {
		LEConfig config = resolve(pms[i]);
		if (config == null) {
		    continue;
		}
		if (m_entrySpec == null) {
		    // A plain config is one row with a null key.
		    addRow(pms[i], config, null, config);
		    continue;
		}
		LEVector keys = config.getKeys();
		for (int k = 0; k < keys.size(); k++) {
		    String key = (String)keys.elementAt(k);
		    Object entry = config.get(key);
		    // Keys whose value is missing get no row.
		    if (entry != null) {
			addRow(pms[i], config, key, entry);
		    }
		}
	    }
	}
    }

    /**
     * Appends the row of one entry (a config or a plain value).
     */
    void addRow(LEPortMaster pm, LEConfig config, String key, Object entry)
    {
	Object cells[] = new Object[2 + m_fields.size()];
	cells[0] = pm.getHostname();
	// m_spec is non-null here, because resolve returned a config.
	cells[1] = (key == null) ? m_spec.getDescription() : key;
	for (int f = 0; f < m_fields.size(); f++) {
	    if (entry instanceof LEConfig) {
		Object v = ((LEConfig)entry).get(((LEDataSpec)m_fields.elementAt(f)).getTag());
		// Child configs and missing values give an empty cell.
		cells[2 + f] = (v instanceof String) ? v : null;
	    }
	    else {
		// A plain value fills the single field column.
		cells[2 + f] = entry;
	    }
	}
	addRow(cells);
	// Must follow addRow(cells), because the new row is the last one.
	setRowObject(getNumRows() - 1, new RowInfo(pm, config, key));
    }

    /**
     * The router's configuration at the path, read on demand: entries are looked up in the table
     * above them, other steps are created when missing. Null when the router lacks it.
     */
    LEConfig resolve(LEPortMaster pm)
    {
	// Without a spec there is nothing to show, even if the router has the path.
	if (m_spec == null || m_path.size() == 0) {
	    return null;
	}
	Object o = pm.get((String)m_path.elementAt(0));
	for (int i = 1; i < m_path.size() && o instanceof LEConfig; i++) {
	    LEConfig c = (LEConfig)o;
	    String key = (String)m_path.elementAt(i);
	    o = c.get(key);
	    // Inside a table, a missing key is a missing entry and is not created; elsewhere getConfig
	    // supplies the step. Example: for the path [section, table, key], the section and table
	    // are supplied, while the entry is only looked up.
	    if (o == null && !(c instanceof LETable)) {
		o = c.getConfig(key);
	    }
	}
	return (o instanceof LEConfig) ? (LEConfig)o : null;
    }

    /**
     * The routers of the selected rows, or every router when no row is selected.
     */
    LEPortMaster[] targets()
    {
	int rows[] = getSelectedRows();
	// Returns m_pms itself, not a copy.
	if (rows.length == 0) {
	    return m_pms;
	}
	LEVector v = new LEVector();
	for (int i = 0; i < rows.length; i++) {
	    LEPortMaster pm = ((RowInfo)getRowObject(rows[i])).m_pm;
	    // Several selected rows of one router give that router once, in the order of its first
	    // row.
	    if (!v.contains(pm)) {
		v.addElement(pm);
	    }
	}
	LEPortMaster pms[] = new LEPortMaster[v.size()];
	for (int i = 0; i < pms.length; i++) {
	    pms[i] = (LEPortMaster)v.elementAt(i);
	}
	return pms;
    }

    /**
     * A double-click: a value cell asks for its new value, which a worker thread saves.
     */
    void cellClicked(int row, int col)
    {
	// Columns 0 and 1, the router and the key, are not edited this way.
	if (row < 0 || col < 2 || row >= getNumRows()) {
	    return;
	}
	final RowInfo info = (RowInfo)getRowObject(row);
	final LEDataSpec field = (LEDataSpec)m_fields.elementAt(col - 2);
	Object old = getCellItem(row, col);
	// The value is asked for on the calling thread. The save runs on a worker so that talking to
	// the router does not hold up the event thread.
	final String value = askValue(field.getDescription(),
				      info.m_pm.getHostname() + " " + getCellItem(row, 1) + ":",
				      (old == null) ? "" : old.toString());
	if (value == null) {
	    return;
	}
	new Thread("LETableForm.edit") {
	    public void run()
	    {
		// The grid is disabled while saving; the finally block re-enables it even when edit
		// throws.
		setEnabled(false);
		try {
		    edit(info, field, value);
		}
		finally {
		    setEnabled(true);
		}
	    }
	}.start();
    }

    /**
     * Sets a value of a row on its router, shows the router's reply when it is refused, and
     * reads the configuration again.
     */
    void edit(RowInfo info, LEDataSpec field, String value)
    {
	LEConfig target = info.m_config;
	String tag = field.getTag();
	if (info.m_key != null) {
	    // In a table of plain values, the key is the tag that is set on the table.
	    if (m_entrySpec.getAllSpecs() == null) {
		tag = info.m_key;
	    }
	    else {
		// Null when the entry has gone since the load; then only the refresh runs.
		target = (LEConfig)info.m_config.get(info.m_key);
	    }
	}
	if (target != null) {
	    target.set(tag, value);
	    showErrors(info.m_pm, target.saveChanges(false));
	}
	refresh();
    }

    /**
     * Shows a refused command and the router's reply; nothing when errors is null.
     */
    void showErrors(LEPortMaster pm, LEVector errors)
    {
	if (errors != null) {
	    // The dialog is modal, so the calling thread waits until OK is pressed.
	    new LECmdErrorDialog(LEUiUtils.getFrame(this), pm.getConfigFacility(), errors);
	}
    }

    /**
     * Asks for a line of text in a modal dialog; any thread.
     * @return the text, or null when cancelled.
     */
    String askValue(String title, String label, String value)
    {
	ValueDialog d = new ValueDialog(LEErrorDialog.OwnerFor(LEUiUtils.getFrame(this)),
					title, label, value);
	// Blocks until the dialog is disposed, as it is modal.
	d.setVisible(true);
	// Null on Cancel or the close box, since only OK and Enter set the value.
	return d.m_value;
    }

    /**
     * A modal prompt for one value: a label, a text field, OK and Cancel.
     */
    static class ValueDialog extends Dialog implements ActionListener
    {
	TextField m_text;
	Button m_cancel;
	/** The answer; null until OK. */
	volatile String m_value;

	ValueDialog(Frame owner, String title, String label, String value)
	{
	    super(owner, title, true);
	    setLayout(new BorderLayout());
	    Panel p = new Panel();
	    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
	    p.add(new Label(label));
	    p.add(m_text = new TextField(value, 24));
	    // Pressing Enter in the field acts as OK.
	    m_text.addActionListener(this);
	    add("Center", p);
	    Panel buttons = new Panel();
	    buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	    Button b;
	    buttons.add(b = new Button("OK"));
	    b.addActionListener(this);
	    buttons.add(m_cancel = new Button("Cancel"));
	    m_cancel.addActionListener(this);
	    add("South", buttons);
	    addWindowListener(new WindowAdapter() {
		public void windowOpened(WindowEvent e)
		{
		    // Typing replaces the value shown.
		    m_text.requestFocus();
		    m_text.selectAll();
		}

		public void windowClosing(WindowEvent e)
		{
		    dispose();
		}
	    });
	    pack();
	    setLocationRelativeTo(owner);
	}

	/** OK or Enter keeps the text; Cancel drops it. */
	public void actionPerformed(ActionEvent e)
	{
	    // Any source other than Cancel is OK or Enter.
	    if (e.getSource() != m_cancel) {
		m_value = m_text.getText();
	    }
	    dispose();
	}
    }
}

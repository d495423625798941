package COM.welrefen.model;

import COM.welrefen.util.LEVector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Loads the router's configuration data spec from the resource router.spec beside this class,
 * once. The format is described at the top of the resource.
 */
public class LEDataSpecFactory
{
    static final String RESOURCE = "router.spec";

    static LEDataSpec s_portMasterSpec;

    /**
     * The root spec; its specs are the configuration sections.
     * @throws IOException when the resource is missing or cannot be read.
     */
    public static synchronized LEDataSpec GetPortMasterSpec()
	throws IOException
    {
	// Loaded once and cached; a failed load leaves it null, so the next call tries again.
	if (s_portMasterSpec == null) {
	    InputStream in = LEDataSpecFactory.class.getResourceAsStream(RESOURCE);
	    if (in == null) {
		throw new IOException("Data spec " + RESOURCE + " not found");
	    }
	    try {
		s_portMasterSpec = Load(new BufferedReader(new InputStreamReader(in, "UTF-8")));
	    }
	    finally {
		// Closed even when Load throws.
		in.close();
	    }
	}
	return s_portMasterSpec;
    }

    /**
     * Reads a spec: one node a line, nested by indentation (two spaces a level).
     */
    static LEDataSpec Load(BufferedReader reader)
	throws IOException
    {
	LEDataSpec root = new LEDataSpec(LEDataSpec.CONFIG, "config", "Configuration");
	Hashtable defines = new Hashtable();
	LEVector likes = new LEVector();
	LEDataSpec[] stack = new LEDataSpec[32];
	int lineNo = 0;
	String line;

	while ((line = reader.readLine()) != null) {
	    lineNo++;
	    line = StripComment(line);
	    if (line.trim().length() == 0) {
		continue;
	    }
	    int indent = 0;
	    // The line is not blank, so the loop stops at some non-space character.
	    while (line.charAt(indent) == ' ') {
		indent++;
	    }
	    // Two spaces a level: 4 spaces gives level 2, whose parent is stack[1].
	    int level = indent / 2;
	    try {
		String[] words = Split(line.trim());
		LEDataSpec parent = (level == 0) ? root : stack[level - 1];
		// An odd indent, a skipped level, or a line under "fields" (whose slot is null) is
		// rejected.
		if (parent == null || indent % 2 != 0) {
		    throw new IOException("bad indentation");
		}
		if (words[0].equals("define")) {
		    LEDataSpec d = new LEDataSpec(LEDataSpec.CONFIG, words[1], words[1]);
		    defines.put(words[1], d);
		    // A define is kept as a template, not added to the tree; its indented lines go into
		    // it.
		    stack[level] = d;
		}
		else if (words[0].equals("fields")) {
		    AddFields(parent, words);
		    stack[level] = null;
		}
		else {
		    LEDataSpec spec = MakeSpec(words, level == 0);
		    parent.addSpec(spec);
		    if (spec.hasAttribute("like")) {
			likes.addElement(spec);
		    }
		    stack[level] = spec;
		}
		// Deeper slots are cleared so a later line cannot attach to a node of an earlier branch.
		for (int i = level + 1; i < stack.length; i++) {
		    stack[i] = null;
		}
	    }
	    catch (RuntimeException e) {
		// Missing words or bad numbers surface as RuntimeExceptions; this reports them with the
		// line number.
		throw new IOException(RESOURCE + " line " + lineNo + ": " + e);
	    }
	}
	// Likes are resolved after the whole file is read, so a template may come after its use.
	for (int i = 0; i < likes.size(); i++) {
	    Resolve((LEDataSpec)likes.elementAt(i), root, defines);
	}
	return root;
    }

    /**
     * Copies the template a node names with like= (a define, else a section), resolving the
     * template's own likes first.
     */
    static void Resolve(LEDataSpec spec, LEDataSpec root, Hashtable defines)
	throws IOException
    {
	// Removing like first makes a repeated Resolve a no-op, so a template is copied in once and a
	// cycle of likes ends.
	String name = (String)spec.m_attributes.remove("like");
	if (name == null) {
	    return;
	}
	LEDataSpec template = (LEDataSpec)defines.get(name);
	if (template == null) {
	    // A define of the same name wins over a section.
	    template = root.getChild(name);
	}
	if (template == null) {
	    throw new IOException(RESOURCE + ": no template " + name);
	}
	ResolveTree(template, root, defines);
	spec.copyFrom(template);
    }

    static void ResolveTree(LEDataSpec spec, LEDataSpec root, Hashtable defines)
	throws IOException
    {
	Resolve(spec, root, defines);
	for (int i = 0; i < spec.m_specs.size(); i++) {
	    ResolveTree((LEDataSpec)spec.m_specs.elementAt(i), root, defines);
	}
	if (spec.m_entry != null) {
	    ResolveTree(spec.m_entry, root, defines);
	}
    }

    /**
     * A node line: kind, tag, an optional quoted description, then attributes (name=value or a
     * bare flag). A field's description defaults to "Field N" for a numeric tag, else the tag.
     */
    static LEDataSpec MakeSpec(String[] words, boolean section)
    {
	String kind = words[0];
	if (!kind.equals(LEDataSpec.CONFIG) && !kind.equals(LEDataSpec.TABLE) &&
	    !kind.equals(LEDataSpec.FIELD)) {
	    throw new IllegalArgumentException("unknown kind " + kind);
	}
	String tag = words[1];
	int next = 2;
	String description = null;
	if (words.length > 2 && words[2].startsWith("\"")) {
	    // Strips the quotes: "\"Port speed\"" gives Port speed.
	    description = words[2].substring(1, words[2].length() - 1);
	    next = 3;
	}
	if (description == null) {
	    description = IsNumber(tag) ? "Field " + tag : tag;
	}
	LEDataSpec spec = new LEDataSpec(kind, tag, description);
	for (int i = next; i < words.length; i++) {
	    PutAttribute(spec, words[i]);
	}
	// Top-level sections get entity set to their tag unless the line gives one.
	if (section && !spec.hasAttribute("entity")) {
	    spec.m_attributes.put("entity", tag);
	}
	return spec;
    }

    /**
     * "fields 36 57 143-146 attr=value": one "Field N" field a number, each with the attributes.
     */
    static void AddFields(LEDataSpec parent, String[] words)
    {
	LEVector attributes = new LEVector();
	LEVector numbers = new LEVector();
	for (int i = 1; i < words.length; i++) {
	    // A word starting with a digit is a number or range wherever it stands; every other word
	    // is an attribute for all the fields.
	    if (Character.isDigit(words[i].charAt(0))) {
		numbers.addElement(words[i]);
	    }
	    else {
		attributes.addElement(words[i]);
	    }
	}
	for (int i = 0; i < numbers.size(); i++) {
	    String n = (String)numbers.elementAt(i);
	    int dash = n.indexOf('-');
	    int from = Integer.parseInt(dash < 0 ? n : n.substring(0, dash));
	    int to = (dash < 0) ? from : Integer.parseInt(n.substring(dash + 1));
	    // "143-146" makes fields 143, 144, 145 and 146; a reversed range such as "9-3" makes none.
	    for (int f = from; f <= to; f++) {
		LEDataSpec spec = new LEDataSpec(LEDataSpec.FIELD, Integer.toString(f), "Field " + f);
		for (int a = 0; a < attributes.size(); a++) {
		    PutAttribute(spec, (String)attributes.elementAt(a));
		}
		parent.addSpec(spec);
	    }
	}
    }

    static void PutAttribute(LEDataSpec spec, String word)
    {
	int eq = word.indexOf('=');
	if (eq < 0) {
	    // A bare flag gets an empty value so hasAttribute finds it.
	    spec.m_attributes.put(word, "");
	}
	else {
	    spec.m_attributes.put(word.substring(0, eq), word.substring(eq + 1));
	}
    }

    /**
     * Drops a comment: a '#' outside quotes and the rest of the line.
     */
    static String StripComment(String line)
    {
	boolean quoted = false;
	for (int i = 0; i < line.length(); i++) {
	    char c = line.charAt(i);
	    // A '#' inside a quoted description is kept.
	    if (c == '"') {
		quoted = !quoted;
	    }
	    else if (c == '#' && !quoted) {
		return line.substring(0, i);
	    }
	}
	return line;
    }

    static boolean IsNumber(String s)
    {
	for (int i = 0; i < s.length(); i++) {
	    if (!Character.isDigit(s.charAt(i))) {
		return false;
	    }
	}
	// The empty string is not a number.
	return s.length() > 0;
    }

    /**
     * Splits at white space; a quoted description stays one word, quotes included.
     */
    static String[] Split(String line)
    {
	LEVector words = new LEVector();
	int i = 0;
	while (i < line.length()) {
	    if (line.charAt(i) == ' ') {
		i++;
		continue;
	    }
	    int start = i;
	    if (line.charAt(i) == '"') {
		// indexOf gives -1 with no closing quote, so i becomes 0. The word ends at the closing
		// quote even if text follows it directly.
		i = line.indexOf('"', i + 1) + 1;
		if (i == 0) {
		    throw new IllegalArgumentException("unterminated description");
		}
	    }
	    else {
		while (i < line.length() && line.charAt(i) != ' ') {
		    i++;
		}
	    }
	    words.addElement(line.substring(start, i));
	}
	String[] result = new String[words.size()];
	for (int w = 0; w < result.length; w++) {
	    result[w] = (String)words.elementAt(w);
	}
	return result;
    }
}

// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the configuration command lines the router does not handle itself to the
 * configuration records, so that the next entity get shows the change. The lines (written by
 * COM.welrefen.model's LECommandWriter) are:
 * <pre>
 *   add    &lt;entity&gt; &lt;address&gt;
 *   set    &lt;entity&gt; &lt;address&gt; &lt;field&gt; [password] "&lt;value&gt;" [before &lt;field&gt;]
 *   delete &lt;entity&gt; &lt;address&gt; [fields &lt;field&gt;...]
 *   address: {&lt;field&gt; "&lt;value&gt;"} {in &lt;field&gt;[|&lt;field&gt;...] "&lt;value&gt;"}
 * </pre>
 * Keywords are bare words, values quoted. The pairs of the address pick the first record of the
 * entity holding them all (with no pairs, any record). Each "in" then picks, within the part
 * picked so far, the first pair of its first field with that value (an empty value matches any)
 * and narrows the part to run from that pair to the next pair of one of its fields. A set
 * replaces the first pair of the field in the part, or inserts one at its end (or before the
 * first pair of the "before" field); "password" only marks a secret. An add makes what the
 * address names exist: a new record of its pairs, and each missing "in" pair at the end of its
 * part. A delete removes the record, or the innermost part's opening pair and the pairs of the
 * listed fields in that part.
 */
public class ConfigCommands
{
    /** An "in" step of an address. */
    static class Level
    {
        int[] fields;
        String value;
    }

    /** A parsed command line. */
    static class Command
    {
        String verb;
        int entity;
        List<Pair> pairs = new ArrayList<Pair>();
        List<Level> levels = new ArrayList<Level>();
        Pair target;
        int before = -1;
        List<Integer> fields = new ArrayList<Integer>();
    }

    /**
     * @return {"1", result text} when the line was applied, {"0", error text} when not.
     */
    public static String[] apply(ConfigStore store, String line)
    {
        Command c;
        try {
            c = parse(RouterStandIn.tokens(line, false));
        }
        catch (RuntimeException e) {
            return new String[] { "0", "Unknown command: " + line };
        }
        synchronized (store) {
            List<List<Pair>> records = store.records.get(c.entity);
            if (records == null) {
                records = new ArrayList<List<Pair>>();
                if (c.verb.equals("add") || c.verb.equals("set")) {
                    store.records.put(c.entity, records);
                }
            }
            if (c.verb.equals("add")) {
                return add(records, c);
            }
            List<Pair> inst = null;
            int[] part = null;
            for (List<Pair> r : records) {
                int[] p = (contains(r, c.pairs)) ? resolve(r, c.levels, c.levels.size()) : null;
                if (p != null && (inst == null || (c.target != null &&
                                                   find(inst, part, c.target.field) < 0 &&
                                                   find(r, p, c.target.field) >= 0))) {
                    inst = r;
                    part = p;
                }
            }
            if (inst == null && c.verb.equals("set") && c.pairs.isEmpty() && c.levels.isEmpty()) {
                inst = new ArrayList<Pair>();
                records.add(inst);
                part = new int[] { 0, 0 };
            }
            if (inst == null) {
                return new String[] { "0", "No such record: " + line };
            }
            if (c.verb.equals("set")) {
                int at = find(inst, part, c.target.field);
                if (at >= 0) {
                    inst.get(at).value = c.target.value;
                }
                else {
                    at = (c.before < 0) ? -1 : find(inst, part, c.before);
                    inst.add((at < 0) ? part[1] : at, c.target);
                }
            }
            else if (c.levels.isEmpty()) {
                records.remove(inst);
            }
            else {
                for (int i = part[1] - 1; i > part[0]; i--) {
                    if (c.fields.contains(inst.get(i).field)) {
                        inst.remove(i);
                    }
                }
                inst.remove(part[0]);
            }
            return new String[] { "1", "" };
        }
    }

    static Command parse(List<RouterStandIn.Token> t)
    {
        Command c = new Command();
        c.verb = bare(t, 0);
        if (!c.verb.equals("add") && !c.verb.equals("set") && !c.verb.equals("delete")) {
            throw new IllegalArgumentException(c.verb);
        }
        c.entity = Integer.parseInt(bare(t, 1));
        int i = 2;
        while (i < t.size()) {
            String w = bare(t, i++);
            if (w.equals("in") && c.target == null) {
                Level l = new Level();
                String[] f = bare(t, i++).split("\\|");
                l.fields = new int[f.length];
                for (int k = 0; k < f.length; k++) {
                    l.fields[k] = Integer.parseInt(f[k]);
                }
                l.value = quoted(t, i++);
                c.levels.add(l);
            }
            else if (w.equals("before") && c.verb.equals("set") && i == t.size() - 1) {
                c.before = Integer.parseInt(bare(t, i++));
            }
            else if (w.equals("fields") && c.verb.equals("delete")) {
                while (i < t.size()) {
                    c.fields.add(Integer.parseInt(bare(t, i++)));
                }
            }
            else {
                int field = Integer.parseInt(w);
                if (i < t.size() && !t.get(i).quoted && t.get(i).text.equals("password")) {
                    i++;
                }
                Pair p = new Pair(field, quoted(t, i++));
                if (!c.levels.isEmpty() || c.target != null) {
                    if (c.target != null) {
                        throw new IllegalArgumentException("pair after the field set");
                    }
                    c.target = p;
                }
                else {
                    c.pairs.add(p);
                }
            }
        }
        if (c.verb.equals("set") && c.target == null) {
            c.target = c.pairs.remove(c.pairs.size() - 1);
        }
        if (!c.verb.equals("set") && c.target != null) {
            throw new IllegalArgumentException("no field to set");
        }
        return c;
    }

    static String bare(List<RouterStandIn.Token> t, int i)
    {
        if (t.get(i).quoted) {
            throw new IllegalArgumentException("value where a word belongs");
        }
        return t.get(i).text;
    }

    static String quoted(List<RouterStandIn.Token> t, int i)
    {
        if (!t.get(i).quoted) {
            throw new IllegalArgumentException("word where a value belongs");
        }
        return t.get(i).text;
    }

    static String[] add(List<List<Pair>> records, Command c)
    {
        List<Pair> inst = null;
        for (List<Pair> r : records) {
            if (contains(r, c.pairs)) {
                if (resolve(r, c.levels, c.levels.size()) != null) {
                    return new String[] { "1", "" };
                }
                if (inst == null) {
                    inst = r;
                }
            }
        }
        if (inst == null) {
            inst = new ArrayList<Pair>();
            for (Pair p : c.pairs) {
                inst.add(new Pair(p.field, p.value));
            }
            records.add(inst);
        }
        // Each missing part opens at the end of the part around it.
        for (int depth = 0; depth < c.levels.size(); depth++) {
            if (resolve(inst, c.levels, depth + 1) == null) {
                int[] outer = resolve(inst, c.levels, depth);
                Level l = c.levels.get(depth);
                inst.add(outer[1], new Pair(l.fields[0], l.value));
            }
        }
        return new String[] { "1", "" };
    }

    static boolean contains(List<Pair> inst, List<Pair> pairs)
    {
        for (Pair p : pairs) {
            boolean found = false;
            for (Pair q : inst) {
                found |= (q.field == p.field && q.value.equals(p.value));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The part {first, end} that the first depth levels pick in a record (the whole record for
     * none); null when one is missing.
     */
    static int[] resolve(List<Pair> inst, List<Level> levels, int depth)
    {
        int start = 0;
        int end = inst.size();
        for (int d = 0; d < depth; d++) {
            Level l = levels.get(d);
            int open = -1;
            for (int i = start; i < end && open < 0; i++) {
                Pair p = inst.get(i);
                if (p.field == l.fields[0] && (l.value.length() == 0 || p.value.equals(l.value))) {
                    open = i;
                }
            }
            if (open < 0) {
                return null;
            }
            int close = end;
            for (int i = open + 1; i < end && close == end; i++) {
                for (int f : l.fields) {
                    if (inst.get(i).field == f) {
                        close = i;
                    }
                }
            }
            start = open;
            end = close;
        }
        return new int[] { start, end };
    }

    /**
     * The index of the first pair of the field in the part, or -1.
     */
    static int find(List<Pair> inst, int[] part, int field)
    {
        for (int i = part[0]; i < part[1]; i++) {
            if (inst.get(i).field == field) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Stand-in for the outside help library's oracle.help.Book: a small working replacement with only
 * what the console and the Help stand-in use.
 */
package oracle.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A help book: its topics, read from a text file, each with an id, a title and its text.
 * <p>
 * File format: one topic a line, <code>id|Title|Text</code>; blank lines and lines starting with
 * '#' are skipped.
 */
public class Book
{
    String    m_title;
    /** Topic ids in file order. */
    Vector    m_ids    = new Vector();
    /** id -> String[] {title, text}. */
    Hashtable m_topics = new Hashtable();

    /**
     * Reads the topics from in (UTF-8) and closes it; name is the file's name for error messages.
     */
    Book(String title, InputStream in, String name) throws IOException
    {
        m_title = title;
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            int n = 0;
            while ((line = r.readLine()) != null) {
                ++n;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;

                String[] f = line.split("\\|", 3);
                if (f.length < 3 || f[0].trim().length() == 0 || f[1].trim().length() == 0)
                    throw new IOException(name + ":" + n + ": expected id|Title|Text");
                String id = f[0].trim();
                if (m_topics.containsKey(id))
                    throw new IOException(name + ":" + n + ": topic " + id + " given twice");
                m_ids.addElement(id);
                m_topics.put(id, new String[] { f[1].trim(), f[2].trim() });
            }
        } finally {
            r.close();
        }
    }

    /** The title the book was created with. */
    public String getTitle()
    {
        return m_title;
    }

    /** The title of the topic, or null when the book has no such topic. */
    String getTopicTitle(String id)
    {
        String[] t = (id == null) ? null : (String[]) m_topics.get(id);
        return (t == null) ? null : t[0];
    }

    /** The text of the topic, or null when the book has no such topic. */
    String getTopicText(String id)
    {
        String[] t = (id == null) ? null : (String[]) m_topics.get(id);
        return (t == null) ? null : t[1];
    }
}

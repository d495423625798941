/*
 * Stand-in for the outside help library's oracle.help.Help: a small working replacement with only
 * the members the console calls.
 */
package oracle.help;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Shows the topics of its books in one help window: the contents (every title), a single topic,
 * or a search over the titles. The window is built on first use, hidden when closed and reused.
 */
public class Help implements ActionListener, ItemListener, TextListener
{
    Vector    m_books = new Vector();
    /** Object[] {Book, topic id} for each row of the list, in list order. */
    Vector    m_rows  = new Vector();

    Frame     m_frame;
    Panel     m_searchRow;
    TextField m_field;
    Label     m_count;
    List      m_list;
    TextArea  m_text;

    /**
     * Loads the book whose topic file is the resource <code>dir/baseName.txt</code> relative to c
     * ("." for c's own package folder).
     *
     * @throws IOException when the file is missing or a line is malformed.
     */
    public static Book createBook(Class c, String dir, String baseName, String title)
        throws IOException
    {
        String name = baseName + ".txt";
        if (dir != null && !dir.equals(".") && dir.length() > 0)
            name = dir + "/" + name;

        InputStream in = c.getResourceAsStream(name);
        if (in == null)
            throw new FileNotFoundException("Help book " + name + " not found beside "
                                            + c.getName());
        return new Book(title, in, name);
    }

    /** Adds a book whose topics the window lists. */
    public void addBook(Book book)
    {
        if (book != null && !m_books.contains(book))
            m_books.addElement(book);
    }

    /** Shows the window listing every topic title. */
    public void showContents()
    {
        open(false);
        fill(null);
        m_text.setText("");
    }

    /**
     * Shows the topic in the window, selected in the contents list.
     *
     * @throws IllegalArgumentException when the book has no such topic.
     */
    public void showTopic(Book book, String topicId)
    {
        if (book == null || book.getTopicTitle(topicId) == null)
            throw new IllegalArgumentException("No help topic " + topicId);

        open(false);
        fill(null);
        for (int i = 0; i < m_rows.size(); ++i) {
            Object[] row = (Object[]) m_rows.elementAt(i);
            if (row[0] == book && topicId.equals(row[1])) {
                m_list.select(i);
                m_list.makeVisible(i);
                break;
            }
        }
        showText(book, topicId);
    }

    /** Shows the window with a field that searches the topic titles. */
    public void showSearch()
    {
        open(true);
        m_field.setText("");
        fill("");
        m_text.setText("");
        m_field.requestFocus();
    }

    /** Builds the window on first use, shows or hides the search row and brings it to the front. */
    void open(boolean search)
    {
        if (m_frame == null) {
            m_frame = new Frame();
            m_frame.setLayout(new BorderLayout(4, 4));

            m_searchRow = new Panel(new FlowLayout(FlowLayout.LEFT));
            m_searchRow.add(new Label("Search titles:"));
            m_field = new TextField(24);
            m_field.addTextListener(this);
            m_field.addActionListener(this);
            m_searchRow.add(m_field);
            m_count = new Label("", Label.LEFT);
            m_searchRow.add(m_count);
            m_frame.add(m_searchRow, BorderLayout.NORTH);

            // Titles on the left, the chosen topic's text on the right, each half the width.
            Panel body = new Panel(new GridLayout(1, 2, 4, 0));
            m_list = new List(20);
            m_list.addItemListener(this);
            body.add(m_list);
            m_text = new TextArea("", 20, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
            m_text.setEditable(false);
            body.add(m_text);
            m_frame.add(body, BorderLayout.CENTER);

            m_frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    m_frame.setVisible(false);
                }
            });
            m_frame.setSize(640, 450);
        }

        String title = (m_books.size() > 0) ? ((Book) m_books.elementAt(0)).getTitle() : null;
        m_frame.setTitle((title == null) ? "Help" : title);
        m_searchRow.setVisible(search);
        m_frame.validate();
        m_frame.setVisible(true);
        m_frame.toFront();
    }

    /** Lists the titles containing query, ignoring case; null lists every title. */
    void fill(String query)
    {
        String q = (query == null) ? null : query.trim().toLowerCase();
        m_list.removeAll();
        m_rows.removeAllElements();
        for (int b = 0; b < m_books.size(); ++b) {
            Book book = (Book) m_books.elementAt(b);
            for (int i = 0; i < book.m_ids.size(); ++i) {
                String id = (String) book.m_ids.elementAt(i);
                String title = book.getTopicTitle(id);
                if (q == null || title.toLowerCase().indexOf(q) >= 0) {
                    m_list.add(title);
                    m_rows.addElement(new Object[] { book, id });
                }
            }
        }
        m_count.setText((q == null) ? "" : m_rows.size() + " found");
        m_searchRow.validate();
    }

    void showText(Book book, String id)
    {
        m_text.setText(book.getTopicTitle(id) + "\n\n" + book.getTopicText(id));
        m_text.setCaretPosition(0);
    }

    /** Enter in the search field shows the first match when none is chosen yet. */
    public void actionPerformed(ActionEvent e)
    {
        if (m_rows.size() > 0 && m_list.getSelectedIndex() < 0) {
            m_list.select(0);
            itemStateChanged(null);
        }
    }

    /** Shows the topic chosen in the list. */
    public void itemStateChanged(ItemEvent e)
    {
        int i = m_list.getSelectedIndex();
        if (i >= 0 && i < m_rows.size()) {
            Object[] row = (Object[]) m_rows.elementAt(i);
            showText((Book) row[0], (String) row[1]);
        }
    }

    /** Each change of the search text lists the matching titles again. */
    public void textValueChanged(TextEvent e)
    {
        fill(m_field.getText());
        m_text.setText("");
    }
}

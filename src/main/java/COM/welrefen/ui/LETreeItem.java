package COM.welrefen.ui;

import java.util.Vector;

/**
 * One item of an LETree: a label, a tag object and its child items.
 */
public class LETreeItem
{
    /** The text shown for the item. */
    public String m_label;

    /** The caller's tag for the item. */
    public Object m_object;

    /** The item above this one, null for a root. */
    public LETreeItem m_parent;

    /** The child items, null for a leaf. */
    public Vector m_children;

    /** True when the children are hidden. */
    public boolean m_collapsed;

    /** The row the item is drawn in, set by setPosition. */
    int m_row;

    /** The depth of the item, 0 for a root, set by setPosition. */
    int m_column;

    /**
     * An item whose tag is assigned later.
     */
    public LETreeItem(String label)
    {
	// The tag stays null until m_object is assigned.
	this(label, null);
    }

    /**
     * An item with a tag.
     */
    public LETreeItem(String label, Object tag)
    {
	m_label = label;
	m_object = tag;
    }

    /**
     * Append a child item.
     */
    public void addChild(LETreeItem child)
    {
	// The list is made on the first child, so a leaf keeps m_children null; drawContents draws the
	// box only for a non-empty list.
	if (m_children == null)
	    m_children = new Vector();
	m_children.addElement(child);
	// drawConnection reads this link to tell whether a line starts at the parent's row or at a
	// sibling's.
	child.m_parent = this;
    }

    /**
     * Place the item at a row and column and number its visible children in the rows below it,
     * one column to the right; the children of a collapsed item keep no row.
     *
     * @return The first row after the item and its visible descendants.
     */
    public int setPosition(int row, int column)
    {
	m_row = row;
	m_column = column;
	int next = row + 1;
	// A collapsed item's children keep whatever m_row they had before; only the item's own row
	// advances.
	if (!m_collapsed && m_children != null) {
	    int n = m_children.size();
	    for (int i = 0; i < n; i++)
		next = ((LETreeItem) m_children.elementAt(i)).setPosition(next, column + 1);
	}
	return next;
    }
}

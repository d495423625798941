package COM.welrefen.ui;

/**
 * An event of an LETree: 1 an item was selected, 2 deselected, 3 double-clicked.
 */
public class LETreeEvent
{
    /** The event type. */
    public int m_id;

    /** The item concerned. */
    public LETreeItem m_item;

    /**
     * Fields are public and unchecked; any id is kept as given.
     */
    public LETreeEvent(int id, LETreeItem item)
    {
	m_id = id;
	m_item = item;
    }
}

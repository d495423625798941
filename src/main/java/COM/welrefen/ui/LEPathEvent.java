package COM.welrefen.ui;

/**
 * A click on an element of a path bar.
 */
public class LEPathEvent
{
    /**
     * Made by LEPathItem for each listener on each click.
     */
    LEPathItem m_item;

    public LEPathEvent(LEPathItem item)
    {
	m_item = item;
    }

    /**
     * The element clicked; its data is what it stands for.
     */
    public LEPathItem getItem()
    {
	return m_item;
    }
}

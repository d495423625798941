import COM.welrefen.model.LEConfig;

/**
 * A view event is propagated by an object that has detected an action
 * of interest in its view.
 *
 * @see LEViewFactory
 */
public class LEViewEvent {
    /** Display an existing child of the current object. */
    public static final int DISPLAY_CHILD = 1;

    /** Display the parent of the current object. */
    public static final int DISPLAY_PARENT = 2;

    /** Display the path specified by the event. */
    public static final int DISPLAY_PATH = 3;

    /** Create and display a new child of the current object. */
    public static final int NEW_CHILD = 4;

    /** Create a new child of the current object. */
    public static final int ADD_CHILD = 5;

    /** Cut to clipboard enable/disable. */
    public static final int CUT_STATUS = 6;

    /** Paste from clipboard enable/disable. */
    public static final int PASTE_STATUS = 7;

    /** Lock the view GUI. */
    public static final int LOCK = 8;
    /** Unlock the view GUI. */
    public static final int UNLOCK = 9;
    /**
     * A subwindow for online display has been opened.
     */
    public static final int SUBWINDOW_OPENED = 10;
    /**
     * A subwindow has been closed.
     */
    public static final int SUBWINDOW_CLOSED = 11;

    /**
     * One of the constants above. m_config stays null unless the three-argument constructor is
     * used.
     */
    int m_id;
    Object m_data;
    LEConfig m_config;

    public LEViewEvent(int id, Object data) {
	m_id = id;
	m_data = data;
    }

    /**
     * Used when the event refers to a configuration object, for example DISPLAY_CHILD from a table
     * edit.
     */
    public LEViewEvent(int id, LEConfig config, Object data) {
	this(id, data);
	m_config = config;
    }

    public int getId() {
	return m_id;
    }

    public Object getData() {
	return m_data;
    }

    public LEConfig getConfig() {
	return m_config;
    }
}

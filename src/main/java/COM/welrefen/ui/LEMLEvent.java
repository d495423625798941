package COM.welrefen.ui;

import java.util.EventObject;

/**
 * An event of an LEMultiList. The type says what happened; row and column are -1 where they do
 * not apply.
 */
public class LEMLEvent extends EventObject
{
    /**
     * The selection changed; read it back with getSelectedRows or getSelectSize.
     */
    public static final int SELECTION    = 3;

    /**
     * A data cell was double-clicked; getRow and getColumn name it.
     */
    public static final int DOUBLE_CLICK = 4;

    /**
     * The rows were reordered by a sort; getColumn is the column sorted by.
     */
    public static final int SORTED       = 5;

    /**
     * One of SELECTION, DOUBLE_CLICK or SORTED; the constructor does not check it.
     */
    int m_type;
    /**
     * This is -1 for SELECTION and SORTED, and the column is -1 for SELECTION.
     */
    int m_row;
    int m_column;

    /**
     * @param source The list that fires the event.
     */
    public LEMLEvent(Object source, int type, int row, int column) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        m_type = type;
        m_row = row;
        m_column = column;
    }

    public int getType() {
        return m_type;
    }

    public int getRow() {
        return m_row;
    }

    public int getColumn() {
        return m_column;
    }
}

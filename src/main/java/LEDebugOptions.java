/*
 * Shows a modeless dialog of checkboxes for choosing debug options per entity, laid out from two
 * static tables: s_entities lists the entity codes and s_debugs the debug codes for each.
 * getDebugComponents turns the tables into a grid with each entity's checkbox in column 0 and its
 * debug checkboxes in columns 1 to 5, wrapping onto extra rows, with a blank row between groups.
 * set and getOptions repeat that same row arithmetic to map codes to cells. setOptions fills the
 * grid from parallel arrays, and the Set button reads it back into parallel arrays for the owning
 * LEDebugPanel.
 */
import COM.welrefen.backend.LEPMDebug;
import COM.welrefen.backend.LEPMEntity;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LETextField;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public
class LEDebugOptions extends Dialog implements WindowListener, ActionListener, ItemListener
{
    static final String ACTION_CANCEL = new String("Cancel");
    static final String ACTION_CLEAR = new String("Clear");
    static final String ACTION_SET = new String("Set");

    /**
     * Shared by every dialog instance and filled once by Initialize; s_debugs[i] holds the debug
     * codes shown for s_entities[i].
     */
    static int[] s_entities = null;
    static int[][] s_debugs = null;

    Button m_clear, m_set, m_cancel;
    LETextField m_hex;
    LECompGrid m_grid;
    LEDebugPanel m_panel;
    int[] m_rows;

    static final String HEX_INDICATOR = "0x";
    /**
     * Number of debug checkbox columns per grid row, after the entity checkbox in column 0.
     */
    static final int ITEMS_PER_ROW = 5;

    public LEDebugOptions(Frame f, String name, LEDebugPanel panel)
    {
        // The false argument makes the dialog modeless, so the owner frame stays usable while it
        // is open.
        super(f, "Debug Options for " + name, false);
        Panel p;
        Component[][] items = null;

        // The static tables must exist before getDebugComponents builds the grid from them.
        if(s_entities == null)
            Initialize();

        setBackground(LEColor.getBackground());
        m_panel = panel;
        addWindowListener(this);

        setLayout(new BorderLayout(5, 5));

        items = getDebugComponents();
        if(items != null)
        {
            m_grid = new LECompGrid(items, 1);
            add("North", m_grid);

	    // Sets the initial enabled state; m_hex already exists here because getDebugComponents
	    // creates it while building the 393216 row.
	    checkState();
        }

        p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER));

        Panel bPanel = new Panel();
        bPanel.setLayout(new GridLayout(1, 3, 5, 5));

        m_set = new Button(ACTION_SET);
        m_set.addActionListener(this);
        bPanel.add(m_set);

        m_clear = new Button(ACTION_CLEAR);
        m_clear.addActionListener(this);
        bPanel.add(m_clear);

        m_cancel = new Button(ACTION_CANCEL);
        m_cancel.addActionListener(this);
        bPanel.add(m_cancel);

        p.add(bPanel);
        add("South", p);

        setVisible(true);
    }

    public void addNotify()
    {
        super.addNotify();

	// The dialog is sized once its peer exists, so it takes the preferred size of the grid and
	// buttons.
	Dimension d = getPreferredSize();
        setSize(d.width, d.height);
    }

    public void setOptions(int[] entities, int[] debugs)
    {
        // The grid is cleared before the length check, so arrays of different lengths leave every
        // checkbox unticked and the hex field empty.
        clear();
        if(entities.length != debugs.length)
            return;

        for(int i = 0; i < entities.length; i++)
            set(entities[i], debugs[i]);

	checkState();
    }

    /**
     * Ticks the entity checkbox and, except for entity 393216, the checkbox for debug; for 393216
     * the value goes into the hex field as hex text. An unknown entity is ignored. A debug not
     * listed for the entity is also ignored, but only after the entity box has been ticked.
     */
    public void set(int entity, int debug)
    {
        Checkbox cb;
        Component c;
        
        int entityIndex;
            
        // 131072 is shown under the 1638400 group
        if(entity == 131072)
        {
            entity = 1638400;
        }

        entityIndex = -1;
        for(int i = 0; i < s_entities.length; i++)
        {
            if(s_entities[i] == entity)
                entityIndex = i;
        }

        if(entityIndex == -1)
            return;

        int row = 0;

        // find the row holding the entity's checkbox
        c = null;
        // Counts Checkbox cells down column 0 until the entityIndex-th one is reached, skipping
        // labels and empty cells. row ends one past the match and is stepped back after the loop.
        // Example: for entityIndex 1, row 0 holds the first checkbox, row 1 the blank label and
        // row 2 the second checkbox, so row ends at 2.
        for(int i = -1; i < entityIndex; row++)
        {
            c = m_grid.getComponent(row, 0);
            if(c instanceof Checkbox)
                i++;
        }
        row--;
        ((Checkbox)c).setState(true);

        if(entity != 393216)
        {
            int col = -1;
            // col is the 1-based position of debug in the group's list, and positions past
            // ITEMS_PER_ROW sit on the next grid row. Example: debug 14 in the 1048576 group is
            // position 7, so it is found at row+1, column 2.
            for(int i = 0; i < s_debugs[entityIndex].length; i++)
            {
                if(s_debugs[entityIndex][i] == debug)
                    col = i + 1;
            }

            if(col == -1)
                return;

            if(col > ITEMS_PER_ROW)
            {
                col -= ITEMS_PER_ROW;
                row++;
            }

            cb = (Checkbox)m_grid.getComponent(row, col);
            cb.setState(true);
        }
        else
        {
            // toHexString writes the value without the "0x" prefix, which the label beside the
            // field already shows.
            m_hex.setText(Integer.toHexString(debug));
        }
    }

    public void windowActivated(WindowEvent e) {}

    /**
     * Closing the window discards the choices, the same as Cancel.
     */
    public void windowClosing(WindowEvent e)
    {
        setVisible(false);
        dispose();
    }

    public void windowClosed(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    public void itemStateChanged(ItemEvent e)
    {
        // Any checkbox change re-runs checkState, so ticking or unticking an entity enables or
        // disables its debug boxes straight away.
        checkState();
    }

    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();

        if(action.equals(ACTION_CLEAR))
            clear();
        else if(action.equals(ACTION_SET))
        {
            // Set sends the grid's state to the panel before the dialog is disposed. Clear only
            // resets the grid and leaves the dialog open.
            getOptions();
            setVisible(false);
            dispose();
        }
        else if(action.equals(ACTION_CANCEL))
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Create data on first use.
     */
    static void Initialize()
    {
        // Both tables must have the same length, because every loop indexes s_debugs by the
        // position in s_entities. The order here fixes the order of the groups in the grid. The
        // last three groups have no debug boxes, and the 393216 group gets the hex field instead.
        s_entities = new int[7];

        s_entities[0] = 1638400;
        s_entities[1] = 1048576;
        s_entities[2] = 196608;
        s_entities[3] = 3080192;
        s_entities[4] = 458752;
        s_entities[5] = 1507328;
        s_entities[6] = 393216;

        s_debugs = new int[7][];

        s_debugs[0] = new int[3];
        s_debugs[0][0] = 2;
        s_debugs[0][1] = 3;
        s_debugs[0][2] = 4;

        s_debugs[1] = new int[9];
        s_debugs[1][0] = 8;
        s_debugs[1][1] = 9;
        s_debugs[1][2] = 10;
        s_debugs[1][3] = 11;
        s_debugs[1][4] = 12;
        s_debugs[1][5] = 13;
        s_debugs[1][6] = 14;
        s_debugs[1][7] = 15;
        s_debugs[1][8] = 16;

        s_debugs[2] = new int[4];
        s_debugs[2][0] = 25;
        s_debugs[2][1] = 26;
        s_debugs[2][2] = 27;
        s_debugs[2][3] = 28;

        s_debugs[3] = new int[5];
        s_debugs[3][0] = 49;
        s_debugs[3][1] = 50;
        s_debugs[3][2] = 51;
        s_debugs[3][3] = 52;
        s_debugs[3][4] = 48;

        s_debugs[4] = new int[0]; // NO_OPTIONS
        s_debugs[5] = new int[0]; // NO_OPTIONS
        s_debugs[6] = new int[0]; // NO_OPTIONS
    }

    /**
     * Translate the panel to an int array when the user clicks set.
     */
    void getOptions()
    {
        // Without a panel there is nowhere to send the result, so nothing is read.
        if(m_panel == null)
            return;

        int[] entities;
        int[] debugs;
        
        LEVector flagVec = new LEVector();
        LEVector entVec = new LEVector();

        Checkbox cb;
        boolean enabled;
        // row tracks the grid row of group i's entity checkbox, following the same layout as
        // getDebugComponents.
        int row = 0;
        for(int i = 0; i < s_entities.length; i++)
        {
            cb = (Checkbox)m_grid.getComponent(row, 0);
            enabled = cb.getState();

            // When ticked, the 458752 and 1507328 groups each add a fixed debug code, and the
            // 1638400 group adds entity 131072 with code 1. Any ticked debug boxes of a group are
            // added after that.
            if(enabled && s_entities[i] == 458752)
            {
                entVec.addElement(new Integer(s_entities[i]));
                flagVec.addElement(new Integer(18));
            }
            else if(enabled && s_entities[i] == 1507328)
            {
                entVec.addElement(new Integer(s_entities[i]));
                flagVec.addElement(new Integer(37));
            }
            else if(enabled && s_entities[i] == 1638400)
            {
                entVec.addElement(new Integer(131072));
                flagVec.addElement(new Integer(1));
            }
            else if(enabled && s_entities[i] == 393216)
            {
                // Get the hex value.
                
                String hex = m_hex.getText();
                // An empty, unparsable or zero value, or one of 65536 or more, adds nothing, and a
                // parse failure is only logged. Example: the text "ff" parses to 255 and is sent
                // with entity 393216.
                if(hex.length() > 0)
                {
                    try 
                    {
                        int debug = Integer.parseInt(hex, 16);
                        if(debug > 0 && debug < 65536)
                        {
                            entVec.addElement(new Integer(393216));
                            flagVec.addElement(new Integer(debug));
                        }
                    }
                    catch(Exception e)
                    {
                        LEDebug.getLog().logln(20, e);
                    }
                }
            }

            // The columns wrap after ITEMS_PER_ROW exactly as in getDebugComponents. A debug box
            // counts only when its entity is ticked.
            if(s_debugs[i].length > 0)
            {
                int col = 1;
                for(int j = 0; j < s_debugs[i].length; j++)
                {
                    if(col > ITEMS_PER_ROW)
                    {
                        col = 1;
                        row++;
                    }

                    cb = (Checkbox)m_grid.getComponent(row, col);
                    col++;
                    if(enabled && cb.getState())
                    {
                        // the 1638400 group is reported as 131072
                        if(s_entities[i] == 1638400)
                            entVec.addElement(new Integer(131072));
                        else
                            entVec.addElement(new Integer(s_entities[i]));

                        flagVec.addElement(new Integer(s_debugs[i][j]));
                    }
                }
            }
            // Steps past the group's last row and the blank padding row. Example: the 1048576
            // group starts at row 2 with 9 debugs, so the inner loop leaves row at 3, and adding 2
            // gives 5, where the next group starts.
            row += 2;
        }
        
        // The pairs are copied into parallel arrays, so entities[k] belongs with debugs[k].
        int size = entVec.size();
        
        entities = new int[size];
        debugs = new int[size];
        for(int i = 0; i < size; i++)
        {
            entities[i] = ((Integer)entVec.elementAt(i)).intValue();
            debugs[i] = ((Integer)flagVec.elementAt(i)).intValue();
        }
        
        m_panel.setOptions(entities, debugs);
    }

    /*
     * Enable debugs based on the associated top level values.
     */
    void checkState()
    {
        int rows, cols;
        Component c;

        // enabled carries over from the last Checkbox seen in column 0, so the wrapped rows of a
        // group follow their entity box. The hex field takes the state left after the last row,
        // which is the hex group's box because that group comes last.
        rows = m_grid.getRows();
        cols = m_grid.getColumns();
        boolean enabled = false;

        for(int row = 0; row < rows; row++)
        {
            c = m_grid.getComponent(row, 0);
            if(c instanceof Checkbox)
                enabled = ((Checkbox)c).getState();

            for(int col = 1; col < cols; col++)
            {
                c = m_grid.getComponent(row, col);
                if(c instanceof Checkbox)
                {
                    ((Checkbox)c).setEnabled(enabled);
                }
            }
        }

        m_hex.setEnabled(enabled);
    }

    void clear()
    {
        int rows, cols;
        Component c;

        rows = m_grid.getRows();
        cols = m_grid.getColumns();

        // Unticks every checkbox, including the entity boxes, so the checkState call below
        // disables all the debug boxes and the hex field.
        for(int row = 0; row < rows; row++)
        {
            for(int col = 0; col < cols; col++)
            {
                c = m_grid.getComponent(row, col);
                if(c instanceof Checkbox)
                {
                    ((Checkbox)c).setState(false);
                }
            }
        }

        m_hex.setText("");
        checkState();
    }

    /**
     * Configure the static data into labels and checkboxes.
     */
    Component[][] getDebugComponents()
    {
        // Each group needs one row per five debugs, at least one row, plus a padding row. Example:
        // 9 debugs give (9-1)/5+2 = 3 rows, and 0 debugs give (0-1)/5+2 = 2 because Java division
        // truncates toward zero. With the tables in Initialize the total is 15, less 1, which is
        // 14 rows.
        Component[][] result;
        Component[] row;
        int overhead = 0;
        int count = 0;

        // calculate the number of rows needed to layout each
        // of the entity groups

        for(int i = 0; i < s_entities.length; i++)
        {
            // rows for the debugs plus one empty row of padding
           
            count += ((s_debugs[i].length - 1)/ITEMS_PER_ROW + 2);
        }

        // the first group has no padding row before it

        count--;
        
        result = new Component[count][ITEMS_PER_ROW + 1];
        int curRow = 0;
        
        for(int i = 0; i < s_entities.length; i++)
        {
            int col;
            if(i > 0)
            {
                // The padding row between groups holds a Label, so lookups in column 0 do not
                // count it as an entity checkbox.
                result[curRow++][0] = new Label("");
            }

            if(s_entities[i] != 393216)
            {
                // Cells left unset stay null, and the instanceof checks elsewhere treat them as
                // non-checkboxes.
                result[curRow][0] = new Checkbox(LEPMEntity.GetEntityString(s_entities[i]));
                ((Checkbox)result[curRow][0]).addItemListener(this);

                col = 1;
                for(int j = 0; j < s_debugs[i].length; j++)
                {
                    if(col > ITEMS_PER_ROW)
                    {
                        curRow++;
                        col = 1;
                    }
                    
                    result[curRow][col++] = new Checkbox(LEPMDebug.GetDebugString(s_debugs[i][j]));

                }
            }
            else
            {
                // hex command entry

                result[curRow][0] = new Checkbox("Hex command");
                ((Checkbox)result[curRow][0]).addItemListener(this);
                // The hex entry fills only column 1, through a panel that holds the prefix label
                // and the field. m_hex is created here, so it exists only once this group has been
                // built.
                Panel p = new Panel();
                p.setLayout(new FlowLayout());
                p.add(new Label(HEX_INDICATOR));
                m_hex = new LETextField(4);
                m_hex.setHex(true);
                p.add(m_hex);
                result[curRow][1] = p;
            }
            curRow++;
        }
    return result;
    }
}

/*
 * Shows an LETableForm in a scroll panel above a row of buttons, and turns button clicks and
 * clipboard notifications into table operations. setContext must run first, because it builds the
 * panel and buttons that lock, unlock and the panel getters rely on. Edit with exactly one
 * selected row and a listener is handled at once by sending a DISPLAY_CHILD event; other commands
 * are queued in m_action and each runs on its own new thread, with the GUI locked before the
 * thread starts and unlocked after the command finishes. Selection changes enable Edit and Delete
 * and report cut, copy, paste and delete availability back to the shared clipboard.
 */
import COM.welrefen.forms.LETableForm;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEClipboard;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LETableView implements LEModelView, ActionListener,
                                    LEMLListener, LEObserver, Runnable {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_CUT = "cut";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_PASTE = "paste";
    public static final String ACTION_REFRESH = "refresh";

    // view listener
    LEViewListener m_listener;
    // Commands waiting for a worker thread, each thread taking the first one.
    LEVector m_action = new LEVector();


        /**
         * Registers with the shared clipboard so its cut, copy, paste, delete and content
         * notifications reach update(); going() removes this registration.
         */
        public LETableView() {
        LEClipboard clip = LEClipboard.GetClipboard();
        clip.addObserver(this);

    }

    /**
     * Created eagerly, but it has no context, listener or scroll panel until setContext runs.
     */
    LETableForm m_form = new LETableForm();
    LEScrollPanel m_panel;
    // button panel
    Panel m_buttons;
	/**
	 * These stay null when setContext leaves the button out, which is why setState and
	 * checkClipboard test them before use.
	 */
	Button m_edit;
	Button m_delete; 


    /** Call before anything else. */
    public void setContext(LEVector context) {
	m_form.setContext(context);
	m_form.addListener(this);
	m_panel = new LEScrollPanel(m_form);
	m_buttons = new Panel();
	m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
	Panel p2 = new Panel();
	boolean noKeyEdit = m_form.isKeyReadonly();
	boolean suppressAdd = m_form.isSimpleTable();
	// Counts the buttons to lay out, starting from Add, Edit, Delete and Refresh: a simple table
	// drops Edit and read-only keys drop Add and Delete, so with both set 4 - 1 - 2 = 1 and only
	// Refresh is shown.
	int count = 4;
	if (suppressAdd) {
	    count--;
	}
	if (noKeyEdit) {
	    count-=2;
	}
	p2.setLayout(new GridLayout(1, count, 10,10));
	if (!noKeyEdit) {
			
	    p2.setLayout(new GridLayout(1, 4, 10, 10));
	
	    Button b;
	    p2.add(b = new Button("Add..."));
	    b.setActionCommand(ACTION_ADD);
	    b.addActionListener(this);
	}

	if (! suppressAdd) {
	    p2.add(m_edit = new Button("Edit..."));
	    m_edit.setActionCommand(ACTION_EDIT);
	    m_edit.addActionListener(this);
	    // Edit and Delete start disabled; setState turns them on once rows are selected.
	    m_edit.setEnabled(false);
	}

	if (!noKeyEdit) {
	    p2.add(m_delete = new Button("Delete"));
	    m_delete.setActionCommand(ACTION_DELETE);
	    m_delete.addActionListener(this);
	    m_delete.setEnabled(false);
	    
	}

	Button b;
	p2.add(b = new Button("Refresh"));
	b.setActionCommand(ACTION_REFRESH);
	b.addActionListener(this);

	m_buttons.add(p2);
    }
    
    
    /**
     * Only SELECTION events are acted on; any other event type is ignored.
     */
    public void onLEMLEvent(LEMLEvent e) {
        switch(e.getType()) {
        case LEMLEvent.SELECTION: // selection changed
            setState();
            break;
        }
    }


    // LEScrollPanel is always the top component
    
    /** ActionListener interface. */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
		
	// Column 0 of the selected row holds the table id and column 1 the key. With no listener the
	// command goes to dispatch, where handleAction has no edit branch, so it only locks and
	// unlocks the GUI; with a listener but not exactly one row, nothing happens.
	if (command.equals(ACTION_EDIT) && m_listener != null) {
	    int rows[] = m_form.getSelectedRows();
	    if (rows.length == 1) {
		String id = (String) m_form.getCellItem(rows[0], 0);
		String key = (String) m_form.getCellItem(rows[0], 1);
		LEViewEvent ve = new LEViewEvent(LEViewEvent.DISPLAY_CHILD,
						 m_form.getTable(id),
						 key);
		m_listener.onLEViewEvent(ve);
		return;
	    }
        } else {
	    dispatch(command);
	}
	    
    }

    /** LEObserver interface */
    public void update(LEObservable o, Object arg) {
        // Clipboard commands arrive as Integer codes. Copy runs directly on the notifying thread,
        // while cut, paste and delete go through the worker queue.
        if (arg instanceof Integer) {
            Integer i = (Integer) arg;
            if (i == LEClipboard.CUT) {
                dispatch(ACTION_CUT);
            } else if (i == LEClipboard.COPY) {
                copy();
            } else if (i == LEClipboard.PASTE) {
                dispatch(ACTION_PASTE);
            } else if (i == LEClipboard.DELETE) {
                dispatch(ACTION_DELETE);
            } else if (i == LEClipboard.CONTENT) {
                checkClipboard();
            }
        }
    }
    
    /** Perform action in a thread. */
    public void dispatch(String command) {
        // Locking comes before queuing so the buttons and form are disabled before the worker
        // starts. Each call appends one command and starts one thread, and every thread removes
        // whatever command is first in the queue at that moment.
        lock();
        m_action.addElement(command);
        Thread t = new Thread(this, "LETableView.dispatch");
        t.start();
    }
    
    /** Lock the GUI. */
    public void lock() {
        // Disables the buttons and the form, then tells the listener, if any, to lock the rest of
        // the view.
        m_buttons.setEnabled(false);
        m_form.setEnabled(false);
        if (m_listener != null) {
            LEViewEvent ve = new LEViewEvent(LEViewEvent.LOCK, null);
            m_listener.onLEViewEvent(ve);
        }
    }
    
    /** Unlock the GUI. */
    public void unlock() {
        // Unlocks in the reverse order of lock: the listener is told first, then the buttons and
        // the form are re-enabled.
        if (m_listener != null) {
            LEViewEvent ve = new LEViewEvent(LEViewEvent.UNLOCK,
                                             null);
            m_listener.onLEViewEvent(ve);
        }
        m_buttons.setEnabled(true);
        m_form.setEnabled(true);
    }
    
    /** Runnable interface. */
    public void run() {
        // Removes the head of the queue that dispatch filled, and only unlocks after handleAction
        // has returned.
        handleAction((String) m_action.removeElementAt(0));
        unlock();
    }
    
    public void handleAction(String command) {
        // Commands with no branch here, such as edit or copy, are silently ignored.
        if (command.equals(ACTION_ADD)) {
            // add a new row
            m_form.add();
        } else if (command.equals(ACTION_CUT)) {
	    // copy and delete
            cut();
        } else if (command.equals(ACTION_DELETE)) {
            delete();
        } else if (command.equals(ACTION_PASTE)) {
            paste();
        } else if (command.equals(ACTION_REFRESH)) {
	    m_form.refresh();
        } 
    }
    
    public void setSelection(LEPortMaster portMastersSelected[]) {
        m_form.setPortMasters(portMastersSelected);
    }
    
    /** "Main" area in a content view */
    public Component getMainPanel() {
	return m_panel;
    }
    
        /** Bottom area in a content view */
    public Component getBottomPanel() {
	return m_buttons;
    }
    
    public void going() {
        // Detaches from both the form and the clipboard so neither calls back into a view that is
        // being left; gone() then lets the form finish up.
        m_form.deleteListener(this);
        LEClipboard clip = LEClipboard.GetClipboard();
        clip.deleteObserver(this);
    }

    public void gone() {
        m_form.gone();
    }
    
    /** LEViewListeners get events of interest. */
    public void addListener(LEViewListener listener) {
	// Only one listener is held, so adding another replaces the previous one.
	m_listener = listener;
    }
    
    public void deleteListener(LEViewListener listener) {
        // Clears the listener only when it is the one currently held; any other argument is
        // ignored.
        if (m_listener == listener) {
            m_listener = null;
        }
    }

    void setState() {
	// Delete is enabled for any selection and Edit only for exactly one row, so with three rows
	// selected Delete is on and Edit is off.
	int selected[] = m_form.getSelectedRows();
	
	if (selected.length > 0) {
			if (m_delete != null)
				m_delete.setEnabled(true);
			if (m_edit != null) {
				if (selected.length == 1)
		    		m_edit.setEnabled(true);
				else 
					m_edit.setEnabled(false);	
			}
	}
	else {
			if (m_delete != null)
				m_delete.setEnabled(false);
			if (m_edit != null)
				m_edit.setEnabled(false);		
	}
		
	checkClipboard();
    }


    void cut() {
        copy();
        delete();
    }

    void copy() {
        int selected[] = m_form.getSelectedRows();
        // Several rows are copied as an LEVector of their entries and a single row as the entry
        // itself, with LEConfig entries replaced by their clone(). With nothing selected, the
        // clipboard is left unchanged.
        if (selected.length > 1) {
            // copy vector
            LEVector v = new LEVector();
            for (int i = 0; i < selected.length; i++) {
                Object obj = m_form.getEntry(selected[i]);
                if (obj instanceof LEConfig) {
                    obj = ((LEConfig) obj).clone();
                }
                v.addElement(obj);
            }
            LEClipboard clip = LEClipboard.GetClipboard();
            clip.setContents(v);
        } else if (selected.length == 1) {
            // copy single entry
            Object obj = m_form.getEntry(selected[0]);
            if (obj instanceof LEConfig) {
                obj = ((LEConfig) obj).clone();
            }
            LEClipboard clip = LEClipboard.GetClipboard();
            clip.setContents(obj);
        }
    }

    boolean pasteable(Object obj) {
        return m_form.canPaste(obj);
    }

    void paste() {
        LEClipboard clip = LEClipboard.GetClipboard();
        Object obj = clip.getContents();
        // An empty clipboard makes paste do nothing.
        if (obj != null) {
            m_form.paste(obj);
        }
    }

    void delete() {
        m_form.delete();
    }

    void checkClipboard() {
        boolean cuttable = false;
        boolean copyable = false;
        boolean pasteable = false;
        boolean deletable = false;

        LEClipboard clip = LEClipboard.GetClipboard();
        Object obj;
        obj = clip.getContents();
        // Paste depends only on whether the form accepts the current clipboard contents. Cut and
        // delete also need a selection and the Delete button, which exists only when keys are
        // editable.
        if (pasteable(obj)) {
            pasteable = true;
        }
        int selected[] = m_form.getSelectedRows();
        if (selected.length > 0) {
            copyable = true;
            if (m_delete != null) {
                cuttable = true;
                deletable = true;
            }
        }

        clip.setState(cuttable, copyable, pasteable, deletable);
    }
}

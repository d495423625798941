/*
 * Maps the item selected in the control tree to a content view. GetView walks from the selected
 * item up to ROOT to build the path in root-to-leaf order, then uses the first name to pick a
 * Get*View branch, which reads further names from the same vector. Main, graph, diagnose,
 * maintain, save, upgrade, restore, command and top-level config views are kept in static fields,
 * created on first request and made visible again later; other views are created new on each call.
 * The result receives the port-master selection, or is null when the path matches no branch.
 */
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LETreeItem;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEVector;

/**
 * Produce model views for a content pane.
 *
 * @see LECommandView
 * @see LEConfigViewFactory
 * @see LEControlTree
 */
public class LEViewFactory {

    /**
     * Each field holds the one shared instance of its view, created on first request and reused on
     * every later call.
     */
    static LEMainView s_main;
    static LEMaintainView s_maintain;
    static LEConfigsView s_configs;
    static LEDiagnoseView s_diagnose;

    static LECommandView s_command;
    static LESaveView s_save;
    static LEUpgradeView s_upgrade;
    static LERestoreView s_restore;
    static LEGraphView s_graph;

    /**
     * Get a view for the selected path.
     * @param controlTree the left hand selection pane.
     * @param portMastersSelected where the right hand pane is sensitive
     *        to the portmaster choice.
     */
    public static LEView GetView(LEControlTree controlTree,
                                 LEPortMaster portMastersSelected[]) {
        LEStatusManager.SetStatus("Building display...");

        // Get a vector that has the path
        LEView view = null;

        // Built by inserting each name at index 0 while walking up through the parents, so for
        // ROOT > MAINTAIN > SAVE the vector ends as [MAINTAIN, SAVE]. Every item's m_object is
        // cast to String.
        LEVector v = new LEVector();
        LETreeItem treeItem = controlTree.getSelectedItem();
        while (treeItem != null) {
            String name = (String) treeItem.m_object;
            if (name.equals(LEControlTree.ROOT)) {
                treeItem = null;
            } else {
                v.insertElementAt(name, 0);
                treeItem = treeItem.m_parent;
            }
        }
        // An empty path, as when ROOT itself is selected, gives the main view.
        if (v.size() > 0) {
            // The first name is removed so each branch receives a path relative to its own level;
            // a first name matching no branch leaves view null.
            String level1 = (String) v.removeElementAt(0);
            if (level1.equals(LEControlTree.MONITOR)) {
                view = GetMonitorView(v);
            } else if (level1.equals(LEControlTree.GRAPHS)) {
                view = GetGraphView(v, portMastersSelected);
            } else if (level1.equals(LEControlTree.DIAGNOSE)) {
                view = GetDiagnoseView(v, portMastersSelected);
            } else if (level1.equals(LEControlTree.MAINTAIN)) {
                view = GetMaintainView(v, portMastersSelected);
            } else if (level1.equals(LEControlTree.COMMAND)) {
                view = GetCommandView();
            } else if (level1.equals(LEControlTree.CONFIG)) {
                // Only the config branch also receives the selected tree item.
                view = GetConfigView(controlTree.getSelectedItem(),
                                     v, portMastersSelected);
            }
        } else {
            view = GetMainView();
        }

        // A null view is returned without receiving a selection.
        if (view != null) {
            // initialize the view
            view.setSelection(portMastersSelected);
        }

        return view;
    }

    /** Get a reference to the single main display. */
    public static LEView GetMainView() {
        // Created once with the console; later calls make its main panel visible rather than the
        // view itself.
        if (s_main == null) {
            s_main = new LEMainView(LEConsole.GetConsole());
        } else {
            s_main.getMainPanel().setVisible(true);
        }
        return s_main;
    }

    /** Get monitoring views from a relative vector. */
    public static LEView GetMonitorView(LEVector v) {
        LEView ret = null;

        // The bare monitor entry gives a new view on every call; only the second name is checked,
        // and one matching no constant gives null.
        if (v.size() == 0) {
            ret = new LEMonitorView();
        } else {
            String level2 = (String) v.removeElementAt(0);
            if (level2.equals(LEControlTree.STATUS)) {
                ret = new LEMonStatusView();
            } else if (level2.equals(LEControlTree.MODEM_SUM)) {
                ret = new LEModemSummaryView();
            } else if (level2.equals(LEControlTree.SESSION_SUM)) {
                ret = new LESessionSummaryView();
            } else if (level2.equals(LEControlTree.SESSIONS)) {
                ret = new LEMonSessionsView();
            } else if (level2.equals(LEControlTree.MODEMS)) {
                ret = new LEMonModemsView();
            } else if (level2.equals(LEControlTree.LINES)) {
                ret = new LEMonLinesView();
            } else if (level2.equals(LEControlTree.IFACES)) {
                ret = new LEMonIfacesView();
            }
        }

        return ret;
    }

    /** Get graph views from a relative vector. */
	public static LEView GetGraphView(LEVector v,
                                             LEPortMaster portMasters[]) {

        LEView ret = null;

        // The graph summary view is cached, but the modem and session graph views are created new
        // on each call.
        if (v.size() == 0) {
                if (s_graph == null) {
                        s_graph = new LEGraphView();
                }
                else
                        s_graph.setVisible(true);
                ret = s_graph;
        } else {
             String level2 = (String) v.removeElementAt(0);

					 if (level2.equals(LEControlTree.MODEM_GRAPH))
                ret = new LEGraphModemsView();

             else if (level2.equals(LEControlTree.SESSION_GRAPH))
                      ret = new LEGraphSessionsView();
		  }
                return ret;
    }

    /**
     * Get diagnostic views from a relative vector. The debug view
     * is recreated on every call.
     */
    public static LEView GetDiagnoseView(LEVector v,
                                         LEPortMaster portMasters[]) {

        LEView ret = null;

        // Any deeper path gives a new LEDebugView, whatever the remaining names are.
        if (v.size() == 0) {
        	if (s_diagnose == null) {
					s_diagnose = new LEDiagnoseView();
        	}
        	else {
					s_diagnose.setVisible(true);
				}
				ret = s_diagnose;
        } else {
            ret = new LEDebugView();
        }

        return ret;
    }

    /** Get maintenance related views from a relative vector. */
    public static LEView GetMaintainView(LEVector v,
                                         LEPortMaster portMasters[]) {
        LEView view = null;

        // Save, upgrade and restore are each cached in their own static field; an unknown second
        // name leaves view null.
        if (v.size() == 0) {
                if (s_maintain == null) {
                       s_maintain = new LEMaintainView();
                } else {
                        s_maintain.setVisible(true);
                }
                view = s_maintain;
        } else {
            String level2 = (String) v.removeElementAt(0);
            if (level2.equals(LEControlTree.SAVE)) {
                if (s_save == null) {
                    s_save = new LESaveView();
                } else {
                    s_save.setVisible(true);
                }
                view = s_save;
            } else if (level2.equals(LEControlTree.UPGRADE)) {
                if (s_upgrade == null) {
                    s_upgrade = new LEUpgradeView();
                } else {
                    s_upgrade.setVisible(true);
                }
                view = s_upgrade;
            } else if (level2.equals(LEControlTree.RESTORE)) {
                if (s_restore == null) {
                    s_restore = new LERestoreView();
                } else {
                    s_restore.setVisible(true);
                }
                view = s_restore;
            }
        }

        return view;
    }

    /** Get the command view. */
    public static LEView GetCommandView() {
        // Made visible again on every call after the first.
        if (s_command == null) {
            s_command = new LECommandView();
        } else {
            s_command.setVisible(true);
        }
        return s_command;
    }

    /**
     * Get 'config'uration views from a relative vector.
     */
    public static LEView GetConfigView(LETreeItem treeItem,
                                       LEVector v,
                                       LEPortMaster portMasters[]) {

        LEView view = null;

        // Built with the tree item of the first request; later calls reuse it and ignore the tree
        // item they are given.
        if (v.size() == 0) {
                // top level configuration
                if (s_configs == null) {
                        s_configs = new LEConfigsView(treeItem);
                } else {
                        s_configs.setVisible(true);
                }
                view = s_configs;
        } else {
            try {
                // Starts from the port-master spec and looks up one nested spec per path name,
                // appending each description, as in "Configuration - A - B" for two names.
                StringBuffer title = new StringBuffer("Configuration");
                LEDataSpec spec =
                    LEDataSpecFactory.GetPortMasterSpec();
                int size = v.size();
                for (int i = 0; i < size; i++) {
                    String name = (String) v.elementAt(i);
                    spec = spec.getSpecFor(name);
                    title.append(" - ");
                    title.append(spec.getDescription());
                }
		view = LEConfigViewFactory.GetView(v);

            } catch (Exception e) {
		// Any exception from the spec walk or from LEConfigViewFactory.GetView is logged at level
		// 20 and leaves view null.
		LEDebug.getLog().logln(20, e);
            }
        }
        return view;
    }

}

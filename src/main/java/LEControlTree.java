/*
 * Builds the navigation tree. It has a fixed root with Monitor, Graph, Diagnose, Maintain and
 * Command branches, plus a Configure branch generated recursively from a data spec when one loads.
 * Each item carries a string tag in m_object, taken from the constants below or from spec tags.
 * The select methods locate items by comparing those tags: by walking up from the current
 * selection, by following a path of tags down from the roots, or by finding or creating a child
 * under the selection. findChild changes the tree and calls recalcTree afterwards.
 */
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LETree;
import COM.welrefen.ui.LETreeItem;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.io.IOException;
import java.util.Vector;

public
class LEControlTree extends LETree
{
    /**
     * These tags are stored in each item's m_object, and every lookup compares them with equals,
     * so the separate String instances still match by content.
     */
    public static final String ROOT = new String("portmasters");
    public static final String STATUS = new String("status");
    public static final String MODEM_SUM = new String("modem_summary");
    public static final String MODEMS = new String("modems");
    public static final String SESSION_SUM = new String("session_summary");
    public static final String SESSIONS = new String("sessions");
    public static final String LINES = new String("lines");
    public static final String IFACES = new String("interfaces");
    public static final String CONFIG = new String("config");
    public static final String MODEM_GRAPH = new String("modem_graph");
    public static final String SESSION_GRAPH = new String("session_graph");
    public static final String GRAPHS = new String("graph");
    public static final String MAINTAIN = new String("maintain");
    public static final String DIAGNOSE = new String("diagnose");
    public static final String COMMAND = new String("command");
    public static final String MONITOR = new String("monitor");
    public static final String SAVE = new String("save");
    public static final String RESTORE = new String("restore");
    public static final String DEBUG = new String("debug");
    public static final String UPGRADE = new String("upgrade");
    public static final String DETAILS = new String("details");
    public static final String SUMMARY = new String("summary");
    public static final String SYSLOG = new String("syslog");
    public static final String INSTALL = new String("install");

    public LEControlTree()
    {
        LETreeItem t = null;
        LETreeItem root = null;
        LETreeItem child = null;

        // Each item gets a display label and a tag; the deeper indentation below marks children
        // added to t before t is attached to root.
        root = new LETreeItem("PortMaster", LEControlTree.ROOT);

	// 
        // Monitor - has children
	// 
        t = new LETreeItem("Monitor", LEControlTree.MONITOR);
                child = new LETreeItem("Chassis", LEControlTree.STATUS);
                t.addChild(child);

                child = new LETreeItem("Modem Summary",
                                       LEControlTree.MODEM_SUM);
                t.addChild(child);

                child = new LETreeItem("Modem Details", LEControlTree.MODEMS);
                t.addChild(child);

                child = new LETreeItem("Session Summary",
                                       LEControlTree.SESSION_SUM);
                t.addChild(child);

                child = new LETreeItem("Session Details",
                                       LEControlTree.SESSIONS);
                t.addChild(child);

                child = new LETreeItem("Lines", LEControlTree.LINES);
                t.addChild(child);

                child = new LETreeItem("Interfaces", LEControlTree.IFACES);
                t.addChild(child);

            root.addChild(t);

	// 
        // Graphs - has children
	// 
        t = new LETreeItem("Graph", LEControlTree.GRAPHS);
                child = new LETreeItem("Modems", LEControlTree.MODEM_GRAPH);
                t.addChild(child);

                child = new LETreeItem("Sessions", LEControlTree.SESSION_GRAPH);
                t.addChild(child);

            root.addChild(t);

	// 
        // Diagnose 
	//  
        t = new LETreeItem("Diagnose", LEControlTree.DIAGNOSE);
                child = new LETreeItem("Debug", LEControlTree.DEBUG);
                t.addChild(child);

            root.addChild(t);

	// 
        // Maintain
	// 
        t = new LETreeItem("Maintain", LEControlTree.MAINTAIN);
                child = new LETreeItem("Back Up", LEControlTree.SAVE);
                t.addChild(child);

                child = new LETreeItem("Restore", LEControlTree.RESTORE);
                t.addChild(child);
                
                child = new LETreeItem("Upgrade", LEControlTree.UPGRADE);
                t.addChild(child);
                
            root.addChild(t);

        // 
	// Command
	// 
        t = new LETreeItem("Command", LEControlTree.COMMAND);
            root.addChild(t);

        // 
	// Configure
	// 
        t = createConfigTree();
        if(t != null)
            root.addChild(t);

        addTree(root);
    }

    /*
      Selects the nearest item with the given tag, starting at the
      current selection and walking up through its parents.
     */
    public boolean selectParent(String itemTag, boolean init)
    {
        // Returns false and leaves the selection unchanged when no item on the way from the
        // selection to the root has the tag; init is passed straight to select.
        boolean done = false;
        LETreeItem n = getSelectedItem();
        n = findParent(n, itemTag);
        if(n != null)
        {
            done = true;
            select(n, init);
        }
	return done;
    }

    /*
      Tries to find the desired child item. If not found, creates the 
      item. In either case, selects that item on the tree.
     */
    public boolean selectChild(LEConfig parent, String childTag, String itemName, 
                               boolean init)
    {
        // findChild may add items under the selected one, so a true result does not mean the child
        // existed before the call.
        boolean done = false;
        LETreeItem n = getSelectedItem();
        n = findChild(n, parent, childTag, itemName);
        if(n != null)
        {
            done = true;
            select(n, init);
        }
	return done;
    }

    /**
     * Selects the item found at the given path.
     */
    boolean selectItem(LEVector path, boolean init)
    {
        // path holds one tag string per level, starting at the roots; the result is false when any
        // level has no match.
        boolean done = false;
        LETreeItem n = this.findItem(getRoots(), path);
        if(n != null)
        {
            done = true;
            select(n, init);
        }
        return done;
    }

    /*
      Tries to create a configuration tree.
     */
    LETreeItem createConfigTree()
    {
        // An IOException while loading the spec is shown in an error dialog and logged, and null
        // is returned, so the constructor leaves out the branch.
        LETreeItem t = null;
        //
        // Configure - has children generated from config spec
	// Create a new item to configure PortMaster.
	//
	try {
                                                                                
            LEDataSpec spec = LEDataSpecFactory.GetPortMasterSpec();
	    // A spec with no sub-specs yields no branch, since addSpec would have nothing to add.
	    if (spec != null && spec.getAllSpecs() != null) {
                t = new LETreeItem("Configure", LEControlTree.CONFIG);
                addSpec(t, spec);
            }
	} 
	catch(IOException ioe) {

	    new LEErrorDialog(LEUiUtils.GetBaseFrame(),ioe.getMessage());
	    LEDebug.getLog().logln(20, ioe);
	}

        return t;
    }

    /*
      Adds children to the given item based on the given config spec.
     */
    void addSpec(LETreeItem item, LEDataSpec spec)
    {
        LEDataSpec subSpec;
        LETreeItem child;
        // Recurses depth-first over the spec's sub-specs. Sub-specs whose getAllSpecs is null are
        // skipped, so only specs that have children of their own become items.
        LEVector children = spec.getAllSpecs();
        int count = children.size();
        for(int i = 0; i < count; i++)
        {
            subSpec = (LEDataSpec)children.elementAt(i);
            if(subSpec.getAllSpecs() == null)
                continue;
                
            child = new LETreeItem(subSpec.getDescription());
            // The tag is set directly on m_object because this constructor receives only the
            // description; findItem, findParent and findChild match on it.
            child.m_object = subSpec.getTag();

            // A sub-spec that has an "entry" spec is added with no children here, which leaves its
            // contents to be filled through findChild. Any other sub-spec is expanded now and
            // starts collapsed if anything was added under it.
            if(subSpec.getSpecFor("entry") == null) {

                addSpec(child, subSpec);
                if(child.m_children != null)
                    child.m_collapsed = true;
            }
            
            item.addChild(child);
        }
    }

    /*
      Returns the nearest parent item of the matching type.
     */
    LETreeItem findParent(LETreeItem item, String type)
    {
        // Starts at the item itself, so an item whose own tag matches is returned. A null item, or
        // no match up to the root, yields null. Example: from the Lines item, searching "monitor"
        // moves one step up to Monitor.
        LETreeItem parent = item;
        
        while(parent != null && !type.equals((String)parent.m_object))
            parent = parent.m_parent;
            
        return parent;
    }

    /*
      Looks through the given set of roots to find each item in the given 
      search path
     */
    LETreeItem findItem(Vector roots, LEVector path)
    {
        // Descends one level per path element. At each level it scans check for the first item
        // whose tag equals that element, then switches to that item's children. It returns null
        // when a level has no match or the path runs past a leaf, and an empty path also gives
        // null. Example: ["portmasters","monitor","lines"] returns the Lines item.
        LETreeItem item = null;
        Vector check = roots;
        String key;
        int count, size = path.size();

        for(int i = 0; i < size; i++)
        {
            // Reset at each level so that a failed level yields null rather than the previous
            // level's match.
            item = null;
            if(check == null)
                break;

            count = check.size();
            key = (String)path.elementAt(i);
            for(int j = 0; j < count && item == null; j++)
            {
                item = (LETreeItem)check.elementAt(j);
                if(!key.equals((String)item.m_object))
                    item = null;
            }

            if(item == null)
                break;

            check = item.m_children;
        }
        return item;
    }

    /*
      Looks for the matching child within a config or config table.
     */
    LETreeItem findChild(LETreeItem parent, LEConfig config, String childTag, 
                         String itemName)
    {
        // Only the direct children of parent are searched by tag. If none matches and config is
        // given, a new item labelled itemName is built from the config's spec for childTag.
        LETreeItem child = null;
        int count;
        
        if(parent.m_children != null)
        {
            count = parent.m_children.size();
            for(int i = 0; i < count; i++)
            {
                child = (LETreeItem)parent.m_children.elementAt(i);
                if(childTag.equals((String)child.m_object))
                    break;
                child = null;
            }
        }

        if(child == null && config != null) {

            LEDataSpec spec = config.getSpecFor(childTag);
            
            if(config instanceof LETable) {
                
                // For a table, the existing children are removed first, so the parent holds only
                // the one entry item created next.
                if(parent.m_children != null) // remove old entries
                    parent.m_children.removeAllElements();

                // create a child for the entry format
                child = new LETreeItem(itemName, childTag);
                if(spec != null && spec.getAllSpecs() != null)
                    addSpec(child, spec);
                parent.addChild(child);
            }

            // Only reached for a config that is not a table, since the table branch has already
            // set child.
            if(child == null) {
                
                child = new LETreeItem(itemName, childTag);
                if(spec != null && spec.getAllSpecs() != null)
                    addSpec(child, spec);
                parent.addChild(child);
            }
        }
        // The parent is expanded and the layout recomputed even when an existing child was found.
        parent.m_collapsed = false;
        recalcTree();
        
        return child;
    }
}

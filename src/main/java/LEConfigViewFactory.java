import COM.welrefen.util.LEVector;

/**
 * Builds the views of the configuration below Configure.
 */
public class LEConfigViewFactory {
    /**
     * A new table view of the configuration at the path (spec tags and entry keys below
     * Configure). The path is only read.
     */
    static LEView GetView(LEVector path) {
        // Each call builds a new view.
        LETableView view = new LETableView();
        // The path is only read, and the caller keeps its list.
        view.setContext(path);
        return view;
    }
}

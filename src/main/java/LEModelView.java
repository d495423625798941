import COM.welrefen.util.LEVector;

/**
 * A view of configuration data at a path of spec tags.
 */
public interface LEModelView extends LEView {
    /** The path of spec tags below Configure; called before anything else. */
    public void setContext(LEVector path);
}

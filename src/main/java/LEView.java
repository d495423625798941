import COM.welrefen.model.LEPortMaster;

import java.awt.Component;

/**
 * A view shown in the console's work area for the selected tree item.
 *
 * @see LEViewFactory
 */
public interface LEView {
    /** The routers the view acts on; called again whenever the grid selection changes. */
    public void setSelection(LEPortMaster[] pms);

    /** The component shown in the centre of the work area, or null. */
    public Component getMainPanel();

    /** The component shown below it (buttons), or null. */
    public Component getBottomPanel();

    /** The view is about to be taken down. */
    public void going();

    /** The view has been taken down. */
    public void gone();

    /**
     * A view fires its events, LOCK and UNLOCK among them, to this listener.
     */
    public void addListener(LEViewListener l);

    public void deleteListener(LEViewListener l);
}

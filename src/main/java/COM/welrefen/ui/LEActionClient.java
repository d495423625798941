package COM.welrefen.ui;

/**
 * The work behind an LEActionDialog.
 */
public interface LEActionClient
{
    /**
     * Does the work; runs on the dialog's own thread.
     */
    public void actionStart(LEActionDialog dlg);

    /**
     * Called on the same thread once actionStart has returned, even after a cancel.
     */
    public void actionDone(LEActionDialog dlg);

    /**
     * The user cancelled; called on the event thread while the work may still be running.
     */
    public void actionCancel(LEActionDialog dlg);
}

package COM.welrefen.ui;

/**
 * Receives the answer of an LEConfirmDialog.
 */
public interface LEConfirmClient
{
    /**
     * A choice was pressed; action is its label, arg the object given to the dialog.
     */
    public void confirmAction(String action, Object arg);

    /**
     * The dialog was closed without a choice.
     */
    public void cancelAction(Object arg);
}

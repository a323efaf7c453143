/*
 * Callback pair a dialog reports back through: cancelled or confirmed.
 */
package callbacks;

public interface DialogListener {
    void onCancel();

    void onConfirm();
}

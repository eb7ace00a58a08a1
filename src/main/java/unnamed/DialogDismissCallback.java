/*
 * Stateless PasswordDialog button handler kept as one shared instance; a click does nothing but
 * dismiss the dialog it belongs to.
 */
package unnamed;

final class DialogDismissCallback implements PasswordDialog.ButtonListener {

    private static final DialogDismissCallback INSTANCE = new DialogDismissCallback();

    private DialogDismissCallback() {

    }

    public static PasswordDialog.ButtonListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(PasswordDialog dialog) {
        dialog.dismiss();
    }
}

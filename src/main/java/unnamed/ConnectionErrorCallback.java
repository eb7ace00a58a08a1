/*
 * Shared positive-button handler for the no-connection dialog built by ConnectionErrorAction; a
 * tap does nothing but dismiss that dialog.
 */
package unnamed;

final class ConnectionErrorCallback implements PasswordDialog.ButtonListener {

    private static final ConnectionErrorCallback INSTANCE = new ConnectionErrorCallback();

    private ConnectionErrorCallback() {

    }

    public static PasswordDialog.ButtonListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(PasswordDialog dialog) {
        dialog.dismiss();
    }
}

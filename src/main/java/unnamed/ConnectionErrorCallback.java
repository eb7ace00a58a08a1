package unnamed;

/**
 * Positive button of the no-connection dialog; it only dismisses, nothing is retried.
 */
final class ConnectionErrorCallback implements StalkerDialog.ButtonListener {

    private static final ConnectionErrorCallback INSTANCE = new ConnectionErrorCallback();

    private ConnectionErrorCallback() {

    }

    public static StalkerDialog.ButtonListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(StalkerDialog dialog) {
        dialog.dismiss();
    }
}

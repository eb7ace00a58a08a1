package unnamed;

import com.mimetec.stalkertv.R;

/**
 * Shows a no-connection dialog only if the model holds an error response.
 */
final class ConnectionErrorAction implements ati {

    private final LauncherFragment launcher;

    ConnectionErrorAction(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void a() {
        ErrorResponse error = launcher.model.lastResponse;
        // Cleared on read, so each error is reported once.
        launcher.model.lastResponse = null;
        if (error == null) {
            return;
        }
        // Replaces any earlier error dialog instead of stacking a second one.
        if (launcher.errorDialog != null) {
            launcher.errorDialog.dismiss();
        }
        launcher.errorDialog = new StalkerDialog(launcher.activity);
        launcher.errorDialog.setTitleRes(R.string.dialog_no_connection_title);
        launcher.errorDialog.setMessageRes(R.string.dialog_no_connection_message);
        launcher.errorDialog.setNotCancelable();
        launcher.errorDialog.setPositiveButton(ConnectionErrorCallback.getInstance());
        if (!launcher.visible) {
            launcher.errorDialog.show();
        }
    }
}

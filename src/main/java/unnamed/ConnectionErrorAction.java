/*
 * Shows a non-cancelable no-connection dialog when the launcher's model holds a pending error
 * response, and clears that response so each one is handled once. LauncherFragment runs it through
 * doOnUnsubscribe, so it fires whenever the category subscription ends. The viewDestroyed check
 * keeps the dialog from being shown after onDestroyView.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action0;
final class ConnectionErrorAction implements Action0 {

    private final LauncherFragment launcher;

    ConnectionErrorAction(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void call() {
        ErrorResponse error = launcher.model.lastResponse;
        launcher.model.lastResponse = null;
        if (error == null) {
            return;
        }
        if (launcher.errorDialog != null) {
            launcher.errorDialog.dismiss();
        }
        launcher.errorDialog = new PasswordDialog(launcher.activity);
        launcher.errorDialog.setTitleRes(R.string.dialog_no_connection_title);
        launcher.errorDialog.setMessageRes(R.string.dialog_no_connection_message);
        launcher.errorDialog.setNotCancelable();
        launcher.errorDialog.setPositiveButton(ConnectionErrorCallback.getInstance());
        if (!launcher.viewDestroyed) {
            launcher.errorDialog.show();
        }
    }
}

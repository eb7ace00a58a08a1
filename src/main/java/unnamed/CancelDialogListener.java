package unnamed;

import android.content.DialogInterface;

/**
 * Forwards a dialog cancel to the fragment's cancel callback.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {

    private final AccountEditFragment launcher;

    private CancelDialogListener(AccountEditFragment launcher) {
        this.launcher = launcher;
    }

    public static DialogInterface.OnCancelListener create(AccountEditFragment launcher) {
        return new CancelDialogListener(launcher);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The callback is read at cancel time, so one set after creation still applies.
        if (launcher.cancelCallback != null) {
            launcher.cancelCallback.unsubscribe();
        }
    }
}

package unnamed;

import android.content.DialogInterface;

/**
 * A dialog cancel ends the fragment's running login.
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {

    private final AccountEditFragment fragment;

    private CancelDialogListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnCancelListener create(AccountEditFragment fragment) {
        return new CancelDialogListener(fragment);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The subscription is read at cancel time, so one set after creation still applies.
        if (fragment.loginSubscription != null) {
            fragment.loginSubscription.unsubscribe();
        }
    }
}

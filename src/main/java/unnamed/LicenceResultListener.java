package unnamed;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;

/**
 * Receives the licence verifier's answer on the main thread. A refusal shows a dialog that cannot
 * be cancelled; its button ends the app.
 */
public final class LicenceResultListener implements LicenseVerifier.Callback {
    private final MainActivity activity;

    public LicenceResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean licensed) {
        if (licensed || activity.isFinishing()) {
            return;
        }
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.dialog = new PasswordDialog(activity);
        activity.dialog.setNotCancelable();
        activity.dialog.setTitleRes(R.string.licence_dialog_title_first_run);
        activity.dialog.setMessageRes(R.string.licence_dialog_not_licensed);
        activity.dialog.setPositiveButton(FirstRunListeners.create());
        activity.dialog.show();
    }
}

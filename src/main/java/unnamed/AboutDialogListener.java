package unnamed;

import com.mimetec.stalkertv.MainActivity;

/**
 * OK of the about dialog: it is not shown again.
 */
public final class AboutDialogListener implements PasswordDialog.ButtonListener {
    private final MainActivity activity;

    public AboutDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(PasswordDialog dialog) {
        Prefs.getPrefs(activity).edit().putBoolean("show_about", false).apply();
        dialog.dismiss();
    }
}

/*
 * Neutral (cancel) button of the rate dialog built by FirstOpenRateHandler: closes the dialog and
 * calls Prefs.disableRateDialog for the launcher's activity, without opening any store page.
 */
package unnamed;

import android.content.DialogInterface;

final class RateDismissListener implements DialogInterface.OnClickListener {

    private final LauncherFragment launcher;

    private RateDismissListener(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    public static DialogInterface.OnClickListener create(LauncherFragment launcher) {
        return new RateDismissListener(launcher);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Prefs.disableRateDialog(launcher.activity);
    }
}

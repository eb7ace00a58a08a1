/*
 * Later button of the rate dialog: closes it, then stores 0 rate seconds and the current time as
 * first open. In FirstOpenRateHandler, a rate value under 3600 or a first open less than a day old
 * keeps the dialog hidden.
 */
package unnamed;

import android.content.DialogInterface;

final class RateLaterClickListener implements DialogInterface.OnClickListener {

    private final LauncherFragment launcher;

    private RateLaterClickListener(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    public static DialogInterface.OnClickListener create(LauncherFragment launcher) {
        return new RateLaterClickListener(launcher);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Prefs.setRateSeconds(launcher.activity, 0);
        Prefs.setFirstOpenMillis(launcher.activity, new AppClock().millis);
    }
}

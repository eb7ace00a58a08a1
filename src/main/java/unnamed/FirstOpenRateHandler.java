/*
 * Decides whether to show the rate-us dialog from the three-element list built in
 * LauncherFragment.onResume. A missing first-open time is recorded as now, so on that run the
 * elapsed time is near zero and no dialog appears. The dialog appears only when the show flag is
 * set, the rate value is at least 3600 and more than a day has passed since first open. Its three
 * buttons hand off to RateDismissListener, RateLaterClickListener and RateNowClickListener.
 */
package unnamed;

import android.app.AlertDialog;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

import rx.functions.Action1;
final class FirstOpenRateHandler implements Action1 {

    private final LauncherFragment launcher;

    FirstOpenRateHandler(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void call(Object t) {
        ArrayList list = (ArrayList) t;
        // The unboxing casts need an Integer, a Boolean and a Long in this order; any other
        // element type throws ClassCastException.
        int rateSeconds = (int) list.get(0);
        boolean showDialog = (boolean) list.get(1);
        long firstOpen = (long) list.get(2);
        // -1 is the default that LauncherFragment passes when no first-open time is stored.
        if (firstOpen == -1) {
            AppClock clock = new AppClock();
            Prefs.setFirstOpenMillis(launcher.activity, clock.millis);
            firstOpen = clock.millis;
        }
        if (showDialog) {
            if (rateSeconds >= 3600) {
                AppClock appClock = new AppClock();
                long timespan = appClock.millis - firstOpen;
                // 86,400,000 ms. For example, a first open at 1,000 and now at 86,401,001 give
                // 86,400,001, which passes.
                if (timespan > 24L * 60L * 60L * 1000L) {
                    // Any earlier rate dialog is closed first, and failures while dismissing it
                    // are swallowed.
                    if (launcher.dialog != null)
                        try {
                            launcher.dialog.dismiss();
                        } catch (Exception ex) {
                        }
                    launcher.dialog = new AlertDialog.Builder(launcher.activity)
                            .setTitle(launcher.getString(R.string.fragment_launcher_rate_us_title))
                            .setMessage(launcher.getString(R.string.fragment_launcher_rate_us_text))
                            .setNeutralButton(launcher.getString(R.string.cancel), RateDismissListener.create(launcher))
                            .setNegativeButton(launcher.getString(R.string.fragment_launcher_rate_us_later), RateLaterClickListener.create(launcher))
                            .setPositiveButton(launcher.getString(R.string.ok), RateNowClickListener.create(launcher))
                            .create();
                    // The dialog is always built but only shown while the launcher is added.
                    if (launcher.isAdded()) {
                        launcher.dialog.show();
                    }
                }
            }
        }
    }
}

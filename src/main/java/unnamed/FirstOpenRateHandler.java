package unnamed;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

/**
 * Decides whether to show the rate dialog from [rate seconds, show flag, first-open millis].
 */
final class FirstOpenRateHandler implements atj {

    private final LauncherFragment launcher;

    FirstOpenRateHandler(LauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void a(Object t) {
        ArrayList list = (ArrayList) t;
        int rateSeconds = (int) list.get(0);
        boolean showDialog = (boolean) list.get(1);
        long firstOpen = (long) list.get(2);
        // -1 means no first-open time is stored yet, so the current time is saved.
        if (firstOpen == -1) {
            AppClock clock = new AppClock();
            Prefs.setFirstOpenMillis(launcher.activity, clock.a);
        }
        if (showDialog) {
            // Shown only after at least 3600 rate seconds and more than 24 hours (86 400 000 ms)
            // since first open.
            if (rateSeconds >= 3600) {
                AppClock appClock = new AppClock();
                long timespan = appClock.a - firstOpen;
                if (timespan > 24L * 60L * 60L * 1000L) {
                    // Any earlier rate dialog is closed before being replaced; a failing dismiss
                    // is ignored.
                    if (launcher.dialog != null)
                        try {
                            launcher.dialog.dismiss();
                        } catch (Exception ex) {
                        }
                    launcher.dialog = new gh.a(launcher.activity)
                            .a(launcher.a(R.string.fragment_launcher_rate_us_title))
                            .b(launcher.a(R.string.fragment_launcher_rate_us_text))
                            .a(RateDismissListener.create(launcher))
                            .b(launcher.a(R.string.fragment_launcher_rate_us_later), RateLaterClickListener.create(launcher))
                            .a(launcher.a(R.string.ok), RateNowClickListener.create(launcher))
                            .a();
                    // The dialog is always built but only shown while launcher.f() is true.
                    if (launcher.f()) {
                        launcher.dialog.show();
                    }
                }
            }
        }
    }
}

/*
 * Shows at most one toast per two-second window across both overloads. The first call clears the
 * shared canShow flag and starts a Timer that sets it back after 2000 ms. Any call made in the
 * meantime is dropped, not queued. The toast itself is posted to the main thread with the
 * application context.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public final class ToastDebouncer {
    private static boolean canShow = true;
    private static Timer debounceTimer;

    public static void showToast(Context context, int stringResId) {
        if (canShow) {
            Context appContext = context.getApplicationContext();
            // The string is resolved on the caller's thread before the toast is posted.
            String message = appContext.getString(stringResId);
            canShow = false;
            debounceTimer = new Timer();
            debounceTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    canShow = true;
                }
            }, 2000L);
            AppUtils.postToMain(ShowLocalizedToastRunnable.create(appContext, message));
        }
    }

    public static void showToast(Context context, String message) {
        if (canShow) {
            Context appContext = context.getApplicationContext();
            canShow = false;
            debounceTimer = new Timer();
            debounceTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    canShow = true;
                }
            }, 2000L);
            AppUtils.postToMain(ShowToastRunnable.create(appContext, message));
        }
    }
}

/*
 * Sets a wall-clock RTC_WAKEUP alarm at time, in epoch milliseconds, and picks the call by
 * platform level: set before KitKat, setExact through Lollipop MR1, and setExactAndAllowWhileIdle
 * from Marshmallow so the alarm can fire while the device is idle. A null manager or intent does
 * nothing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public final class AlarmScheduler {

    public static void setAlarm(AlarmManager manager, long time, PendingIntent pendingIntent) {
        if (pendingIntent != null && manager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }
}

package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.receivers.NotificationReceiver;

/**
 * Arms the alarms of stored program reminders and shows a reminder when its alarm fires. An alarm
 * is a broadcast to NotificationReceiver with the extras "id" and "user_hash" and the program id as
 * request code, as EpgPresenter sets it.
 */
public final class NotificationScheduler {
    private static final String CHANNEL_ID = "reminders";
    private static int nextId;

    private NotificationScheduler() {
    }

    private static PendingIntent alarmIntent(Context context, int id, int userHash, int flags) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("user_hash", userHash);
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    /**
     * Re-arms an alarm for each of the user's reminders that lies in the future.
     */
    public static void scheduleNotifications(Context context, int userHash) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = new AppClock().millis;
        for (NotificationData data : NotificationDatabase.getInstance(context).readNotifications(userHash)) {
            if (data.time.millis > now) {
                AlarmScheduler.setAlarm(manager, data.time.millis,
                        alarmIntent(context, data.notificationId, userHash, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /**
     * On logout: cancels the alarms of all stored reminders and removes the shown reminders. The
     * reminders stay stored and are armed again at the next login.
     */
    public static void cancelAll(Context context) {
        NotificationDatabase database = NotificationDatabase.getInstance(context);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (database.database != null) {
            android.database.Cursor cursor = database.database.rawQuery("SELECT id, userID FROM notifications", null);
            while (cursor.moveToNext()) {
                PendingIntent intent = alarmIntent(context, cursor.getInt(0), cursor.getInt(1), PendingIntent.FLAG_NO_CREATE);
                if (intent != null) {
                    manager.cancel(intent);
                }
            }
            cursor.close();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Each reminder gets its own id, so several can be shown at once.
     */
    public static synchronized void showNotification(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
        }
        manager.notify(nextId++, notification);
    }
}

/*
 * Turns a broadcast that carries a notification id and a user hash into a system notification. It
 * reads both extras, loads the matching row from the notifications table and builds a notification
 * that opens TvActivity on the stored channel above MainActivity. It then shows the notification
 * through NotificationScheduler and deletes the row. Nothing is shown if an extra is missing, the
 * database handle is null or no row matches.
 */
package com.mimetec.stalkertv.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.TvActivity;

import unnamed.AppClock;
import unnamed.NotificationData;
import unnamed.NotificationDatabase;
import unnamed.NotificationScheduler;

public class NotificationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    NotificationData notification = null;
    // -1 is the default when an extra is absent, so a real id or hash equal to -1 is treated the
    // same as a missing one.
    int notificationId = intent.getIntExtra("id", -1);
    int userHash = intent.getIntExtra("user_hash", -1);
    if (notificationId == -1 || userHash == -1) return;
    NotificationDatabase notificationDatabase = NotificationDatabase.getInstance(context);
    if (notificationDatabase.database != null) {
      Cursor cursor = notificationDatabase.database.rawQuery("SELECT * FROM notifications WHERE id = " + notificationId
        + " AND userID=" + userHash, null);
      // Only the first matching row is read. With no row, notification stays null and the method
      // ends without showing anything.
      if (cursor.moveToFirst()) {
        notification = new NotificationData();
        // Columns are read by position: 0 is skipped and 1 to 6 map to id, channel, title, text,
        // time and userHash, so table column order must not change.
        notification.notificationId = cursor.getInt(1);
        notification.channelId = cursor.getInt(2);
        notification.title = cursor.getString(3);
        notification.text = cursor.getString(4);
        notification.time = new AppClock(cursor.getLong(5));
        notification.userHash = cursor.getInt(6);
      }
      cursor.close();
    }

    if (notification != null) {
      // Когда нажимают на уведомление открывается главный экран с тв
      Intent tvIntent = new Intent(context, TvActivity.class);
      tvIntent.putExtra("channelID", notification.channelId);
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      // MainActivity is pushed first, so pressing back from TvActivity returns to it instead of
      // leaving the app.
      stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
      stackBuilder.addNextIntent(tvIntent);
      // Using the notification id as the request code keeps the PendingIntents of different
      // notifications apart. FLAG_UPDATE_CURRENT refreshes the channelID extra when one with the
      // same id already exists.
      PendingIntent pendingIntent = stackBuilder.getPendingIntent(notification.notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

      // DEFAULT_ALL applies the default sound, vibration and lights, and setAutoCancel removes the
      // notification once it is tapped.
      NotificationScheduler.showNotification(context, new Notification.Builder(context).setSmallIcon(R.drawable.ic_bell)
        .setContentTitle(notification.title)
        .setContentText(notification.text)
        .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
        .setColor(context.getColor(R.color.notificationColor)).setAutoCancel(true).build());

      //Удаление уведомления из базы
      NotificationDatabase.getInstance(context).removeNotification(userHash, notificationId);
    }
  }
}

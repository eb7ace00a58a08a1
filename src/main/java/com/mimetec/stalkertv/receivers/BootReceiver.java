/*
 * Starts BootReceiverRunnable on a new thread for each broadcast it receives. It also provides
 * scheduleAlarm, which schedules notifications for the current UserManager account and keys them
 * by that account's hashCode.
 */
package com.mimetec.stalkertv.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PortalAccount;
import unnamed.BootReceiverRunnable;
import unnamed.NotificationScheduler;
import unnamed.UserManager;

/**
 * Запускает фоновую задачу после загрузки устройства
 */
public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // The work runs on a separate thread so that it stays off the main thread, which is where
    // onReceive is called.
    new Thread(BootReceiverRunnable.create(context)).start();
  }

  public static void scheduleAlarm(Context context) {
    // Уведомления планируются только если есть текущий пользователь
    PortalAccount account = UserManager.getInstance(context).currentUser;
    if (account != null) {
      // The hashCode acts as the user key, and NotificationData.userHash holds the same kind of
      // value. Nothing is scheduled when no user is logged in.
      NotificationScheduler.scheduleNotifications(context, account.hashCode());
    }
  }

}

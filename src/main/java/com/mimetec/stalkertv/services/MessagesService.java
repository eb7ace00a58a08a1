/*
 * Polls the server for a pending message every five minutes and, when it is a text message, shows
 * it as a notification and broadcasts the text to the main activity. onCreate starts a dedicated
 * handler thread and posts the poll task, which reschedules itself through the shared handler
 * field after each run. onDestroy removes queued runs, stops the thread and clears both fields.
 * The poll stops the service once no user is signed in.
 */
package com.mimetec.stalkertv.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.mimetec.stalkertv.MainActivity;
import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.users.User;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.Message;
import unnamed.NotificationHelper;
import unnamed.Notifications;
import unnamed.ResourceCompat;
import unnamed.UserManager;

public class MessagesService extends Service {

    /**
     * Five minutes between polls: 300000 ms / 60000 = 5.
     */
    private static final int POLL_INTERVAL_MS = 300000;

    private HandlerThread messageThread;
    private Handler messageHandler;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            Message message = null;
            // The user is read on every run, so signing out ends polling at the next tick rather
            // than at once.
            User user = UserManager.getInstance(MessagesService.this).currentUser;
            if(user == null) {
                stopSelf();
                return;
            }

            ApiClient jsonRpcClient = ApiClient.getInstance(MessagesService.this);
            // A message is taken only when the response has no error and a non-null result;
            // otherwise this run does nothing but reschedule.
            ApiResponse jsonResponse = jsonRpcClient.request(user, "/message", "GET", null, jsonRpcClient.new MessageTypeToken().type);
            if (!jsonResponse.hasError() && jsonResponse.result != null) {
                message = (Message) jsonResponse.result;
            }

            if (message != null) {
                // The type string is compared against each constant's name, with the constant on
                // the left, so a null or unrecognised type simply stays UNKNOWN.
                Message.Type type = Message.Type.UNKNOWN;
                String msgTypeStr = message.type;
                if (Message.Type.SEND_MSG.toString().equals(msgTypeStr)) {
                    type = Message.Type.SEND_MSG;
                } else if (Message.Type.UPDATE_EPG.toString().equals(msgTypeStr)) {
                    type = Message.Type.UPDATE_EPG;
                } else if (Message.Type.REBOOT.toString().equals(msgTypeStr)) {
                    type = Message.Type.REBOOT;
                } else if (Message.Type.CUT_OFF.toString().equals(msgTypeStr)) {
                    type = Message.Type.CUT_OFF;
                } else if (Message.Type.CUT_ON.toString().equals(msgTypeStr)) {
                    type = Message.Type.CUT_ON;
                }

                // Only SEND_MSG with non-empty text produces any output; the other recognised
                // types are mapped but not acted on here.
                if (type == Message.Type.SEND_MSG && !TextUtils.isEmpty(message.text)) {
                    // argument array left over from a stripped debug log call
                    (new Object[1])[0] = message.text;
                    final Notification notification = new Notifications.Builder(MessagesService.this)
                            .applyIcon()
                            .setTitle(MessagesService.this.getString(R.string.app_name))
                            .setText(message.text)
                            .applyDefaults()
                            .setColor(ResourceCompat.getColor(MessagesService.this, R.color.notificationColor))
                            .applyStyle()
                            .applyDefaults()
                            .build();
                    // The id returned by NotificationHelper.show goes into the broadcast's "id"
                    // extra, next to the message text.
                    final int id = NotificationHelper.show(MessagesService.this, notification);
                    final Intent displayNotification = new Intent(MainActivity.ACTION_MESSAGE);
                    displayNotification.putExtra("id", id);
                    displayNotification.putExtra("message", message.text);

                    sendBroadcast(displayNotification);
                }
            }

            // onDestroy nulls the handler, so a poll already running when the service stops
            // finishes without scheduling another. The field is read once, since onDestroy runs on
            // another thread.
            Handler handler = messageHandler;
            if (handler != null) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        messageThread = new HandlerThread("MessagesThread");
        messageThread.start();

        messageHandler = new Handler(messageThread.getLooper());
        // The first poll runs at once, and on the worker thread's looper, so the network request
        // stays off the main thread.
        messageHandler.post(pollTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops a delayed run that is already queued, so no further poll starts after destruction.
        messageHandler.removeCallbacks(pollTask);

        // quitSafely exists only from API 18; below that quit is used, which discards any pending
        // messages.
        if (Build.VERSION.SDK_INT < 18) {
            messageThread.quit();
        } else {
            messageThread.quitSafely();
        }
        messageThread = null;
        messageHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts polling again.
        return Service.START_STICKY;
    }
}

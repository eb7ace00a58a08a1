package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The app's SQLite store. Table "notifications" holds program reminders per user (the user key is
 * PortalAccount.hashCode()); table "cache" holds per user the last channel list as JSON and the
 * last channel number.
 */
public final class NotificationDatabase extends SQLiteOpenHelper {
    private static NotificationDatabase instance;

    /**
     * Null when the database could not be opened.
     */
    public SQLiteDatabase database;
    /**
     * One thread, so database writes run in the order they were queued.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SparseArray<BehaviorSubject<ArrayList<NotificationData>>> notifications = new SparseArray<>();

    private NotificationDatabase(Context context) {
        super(context, "stalkertv.db", null, 1);
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            database = null;
        }
    }

    public static synchronized NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * NotificationReceiver reads the notification columns by position, so their order is fixed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, channelID INTEGER,"
                + " title TEXT, message TEXT, time INTEGER, userID INTEGER)");
        db.execSQL("CREATE TABLE cache (userID INTEGER PRIMARY KEY, channels TEXT, last_channel INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored reminders of one user, oldest first.
     */
    final ArrayList<NotificationData> readNotifications(int userHash) {
        ArrayList<NotificationData> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("SELECT id, channelID, title, message, time, userID FROM notifications"
                    + " WHERE userID = ? ORDER BY time", new String[]{String.valueOf(userHash)});
            while (cursor.moveToNext()) {
                NotificationData data = new NotificationData();
                data.notificationId = cursor.getInt(0);
                data.channelId = cursor.getInt(1);
                data.title = cursor.getString(2);
                data.text = cursor.getString(3);
                data.time = new AppClock(cursor.getLong(4));
                data.userHash = cursor.getInt(5);
                list.add(data);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Reads the user's reminders again and publishes them to everyone subscribed for that user, so
     * a call after a write refreshes the subscribers.
     */
    public final Observable<ArrayList<NotificationData>> getNotifications(int userHash) {
        BehaviorSubject<ArrayList<NotificationData>> subject;
        synchronized (notifications) {
            subject = notifications.get(userHash);
            if (subject == null) {
                subject = BehaviorSubject.create();
                notifications.put(userHash, subject);
            }
        }
        subject.onNext(readNotifications(userHash));
        return subject;
    }

    public final void removeNotification(int userHash, int id) {
        if (database != null) {
            database.delete("notifications", "userID = ? AND id = ?", new String[]{String.valueOf(userHash), String.valueOf(id)});
        }
        getNotifications(userHash);
    }

    /**
     * The channel list last stored for the account, or null when there is none or it cannot be read.
     */
    public final ArrayList<Channel> getCachedChannels(PortalAccount account) {
        if (account == null || database == null) {
            return null;
        }
        String json = null;
        Cursor cursor = database.rawQuery("SELECT channels FROM cache WHERE userID = ?", new String[]{String.valueOf(account.hashCode())});
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
        }
        cursor.close();
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new GsonBuilder().registerTypeAdapter(Channel.class, new ChannelDeserializer()).create()
                    .fromJson(json, new TypeToken<ArrayList<Channel>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Drops the account's cache row: its channel list and last channel.
     */
    public final void clearCache(PortalAccount account) {
        if (account != null && database != null) {
            database.delete("cache", "userID = ?", new String[]{String.valueOf(account.hashCode())});
        }
    }
}

package unnamed;

import android.content.ContentValues;

/**
 * Stores the last channel number in the account's cache row, creating the row when there is none.
 * LastChannelLoader reads it back.
 */
public final class CacheChannelUpdater implements Runnable {
    private final NotificationDatabase database;
    private final PortalAccount account;
    private final int channelNumber;

    public CacheChannelUpdater(NotificationDatabase database, PortalAccount account, int channelNumber) {
        this.database = database;
        this.account = account;
        this.channelNumber = channelNumber;
    }

    @Override
    public final void run() {
        if (account != null && database.database != null) {
            String[] user = {String.valueOf(account.hashCode())};
            ContentValues values = new ContentValues();
            values.put("last_channel", channelNumber);
            if (database.database.update("cache", values, "userID = ?", user) == 0) {
                values.put("userID", account.hashCode());
                database.database.insert("cache", null, values);
            }
        }
    }
}

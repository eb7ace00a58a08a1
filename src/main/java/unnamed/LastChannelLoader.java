/*
 * Runs once on the repository's single-thread executor, queued by the constructor ahead of any
 * scheduler work, so selectInitialChannel sees the saved number.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads the saved last channel number for the account into lastChannelNumber. It stays -1 when
 * there is no account, no database or no row.
 */
final class LastChannelLoader implements Runnable {
    private final ChannelRepository host;
    private final Context context;
    private final PortalAccount account;

    private LastChannelLoader(ChannelRepository host, Context context, PortalAccount account) {
        this.host = host;
        this.context = context;
        this.account = account;
    }

    public static Runnable create(ChannelRepository host, Context context, PortalAccount portalAccount) {
        return new LastChannelLoader(host, context, portalAccount);
    }

    @Override
    public final void run() {
        ChannelRepository host = this.host;
        Context context = this.context;
        PortalAccount portalAccount = this.account;
        NotificationDatabase database = NotificationDatabase.getInstance(context);
        int lastChannel = -1;
        if (portalAccount != null && database.database != null) {
            // The row key is the account's hashCode, the same userID key loadChannels uses for the
            // cached channel list.
            Cursor query = database.database.rawQuery("SELECT last_channel FROM cache WHERE userID = " + portalAccount.hashCode(), null);
            // Only the first row is read, with last_channel taken as an int.
            if (query.moveToFirst()) {
                lastChannel = query.getInt(0);
            }
            // The cursor is closed whether or not a row was found.
            query.close();
        }
        // Written unconditionally, so -1 replaces any earlier value when nothing is stored.
        host.lastChannelNumber = lastChannel;
    }
}

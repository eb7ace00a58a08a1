/*
 * Runs on the repository's executor and hands the account and channel number to the database's own
 * executor as a CacheChannelUpdater, so the write waits on neither the caller nor other repository
 * work.
 */
package unnamed;

final class ChannelSaveTask implements Runnable {
    private final ChannelRepository host;
    private final int channelNumber;

    private ChannelSaveTask(ChannelRepository host, int channelNumber) {
        this.host = host;
        this.channelNumber = channelNumber;
    }

    public static Runnable create(ChannelRepository host, int channelNumber) {
        return new ChannelSaveTask(host, channelNumber);
    }

    @Override
    public final void run() {
        NotificationDatabase database = NotificationDatabase.getInstance(host.context);
        database.executor.submit(new CacheChannelUpdater(database, host.account, channelNumber));
    }
}

package unnamed;

/**
 * Runs on the repository executor and passes the last channel write to the database's own
 * executor, keyed by account.
 */
final class ChannelSaveTask implements Runnable {
    private final ChannelRepository host;
    private final int channelIndex;

    private ChannelSaveTask(ChannelRepository host, int channelIndex) {
        this.host = host;
        this.channelIndex = channelIndex;
    }

    public static Runnable create(ChannelRepository host, int channelIndex) {
        return new ChannelSaveTask(host, channelIndex);
    }

    @Override
    public final void run() {
        ChannelRepository host = this.host;
        int channelIndex = this.channelIndex;
        NotificationDatabase database = NotificationDatabase.getInstance(host.context);
        database.executor.submit(new CacheChannelUpdater(database, host.account, channelIndex));
    }
}

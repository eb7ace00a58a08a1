package unnamed;

/**
 * Loads channels from ChannelCache, then hands the emitter and the loaded result to
 * StalkerClient.fetchChannels.
 */
final class LoadChannelsCallback implements AsyncSource.DataListener {
    private final StalkerClient client;

    LoadChannelsCallback(StalkerClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object value) {
        StalkerClient client = this.client;
        ResultEmitter emitter = (ResultEmitter) value;
        ChannelCache.getInstance(client.context).loadChannels(result -> {
           StalkerClient.fetchChannels(emitter, result);
        });
    }
}

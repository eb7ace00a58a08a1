package unnamed;

/**
 * Loads genres from ChannelCache, then hands the emitter and the loaded result to
 * StalkerClient.fetchGenres.
 */
final class LoadGenresCallback implements AsyncSource.DataListener {
    private final StalkerClient client;

    LoadGenresCallback(StalkerClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object value) {
        StalkerClient client = this.client;
        ResultEmitter emitter = (ResultEmitter) value;
        ChannelCache.getInstance(client.context).loadGenres(result -> {
           StalkerClient.fetchGenres(emitter, result);
        });
    }
}

package unnamed;

import rx.Observable;

import rx.Subscriber;
/**
 * Loads genres from ChannelCache, then hands the emitter and the loaded result to
 * StalkerClient.deliverCheckerResult.
 */
final class LoadGenresCallback implements Observable.OnSubscribe {
    private final StalkerClient client;

    LoadGenresCallback(StalkerClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object value) {
        StalkerClient client = this.client;
        Subscriber emitter = (Subscriber) value;
        ChannelCache.getInstance(client.context).loadGenres(result -> {
           StalkerClient.deliverCheckerResult(emitter, result);
        });
    }
}

package unnamed;

import rx.Observable;

import rx.Subscriber;
/**
 * Loads channels from ChannelCache, then hands the emitter and the loaded result to
 * StalkerClient.deliverManagerResult.
 */
final class LoadChannelsCallback implements Observable.OnSubscribe {
    private final StalkerClient client;

    LoadChannelsCallback(StalkerClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object value) {
        StalkerClient client = this.client;
        Subscriber emitter = (Subscriber) value;
        ChannelCache.getInstance(client.context).loadChannels(result -> {
           StalkerClient.deliverManagerResult(emitter, result);
        });
    }
}

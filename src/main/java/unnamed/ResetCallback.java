package unnamed;

import rx.Observable;
import rx.Subscriber;
/**
 * Clears the channel state in memory and the account's database cache. Both indices go back to -1
 * and allChannelsCensored to true, matching an empty list.
 */
public final class ResetCallback implements Observable.OnSubscribe {
    private final ChannelRepository host;

    public ResetCallback(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        ChannelRepository channelRepository = this.host;
        Subscriber subscriber = (Subscriber) obj;
        channelRepository.channels.clear();
        channelRepository.channelsSubject.onNext(null);
        channelRepository.genres.publish(null);
        channelRepository.selectedChannel.publish(null);
        channelRepository.selectedNumber = -1;
        channelRepository.lastChannelNumber = -1;
        channelRepository.selectedCategory = null;
        channelRepository.programInfo = null;
        channelRepository.allChannelsCensored = true;
        NotificationDatabase.getInstance(channelRepository.context).clearCache(channelRepository.account);
        subscriber.onCompleted();
    }
}

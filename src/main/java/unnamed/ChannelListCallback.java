/*
 * Rx action that pushes each list it receives into the repository's channelsSubject, so that
 * subject's subscribers get the new channel list.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Action1;
final class ChannelListCallback implements Action1 {
    private final ChannelRepository repository;

    ChannelListCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object value) {
        ChannelRepository repository = this.repository;
        ArrayList list = (ArrayList) value;
        repository.channelsSubject.onNext(list);
    }
}

/*
 * Rx action that ignores its argument and pushes null into the repository's channelsSubject, so
 * subscribers see the list cleared.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Action1;
final class ClearListCallback implements Action1 {
    private final ChannelRepository repository;

    ClearListCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object value) {
        repository.channelsSubject.onNext((ArrayList<Channel>) null);
    }
}

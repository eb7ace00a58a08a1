package unnamed;

import java.util.ArrayList;

/**
 * Pushes null to channelsSubject, so its subscribers must accept a null list.
 */
final class ClearListCallback implements ValueListener {
    private final ChannelRepository repository;

    ClearListCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object value) {
        repository.channelsSubject.onNext((ArrayList<Channel>) null);
    }
}

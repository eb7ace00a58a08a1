package unnamed;

import java.util.ArrayList;

/**
 * Republishes the received list unchanged to channelsSubject subscribers. The value must be an
 * ArrayList.
 */
final class ChannelListCallback implements ValueListener {
    private final ChannelRepository repository;

    ChannelListCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object value) {
        ChannelRepository repository = this.repository;
        ArrayList list = (ArrayList) value;
        repository.channelsSubject.onNext(list);
    }
}

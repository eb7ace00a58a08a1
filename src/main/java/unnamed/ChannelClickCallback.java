package unnamed;

import rx.functions.Action1;

/**
 * Selects the clicked channel. The second argument is true only when the repository holds more
 * than one channel. The channel of the pending number is no longer pending once selected.
 */
final class ChannelClickCallback implements Action1 {
    private final ChannelRepository repository;

    ChannelClickCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object value) {
        ChannelRepository repository = this.repository;
        Channel channel = (Channel) value;
        int count = repository.channels.size();
        boolean hasSeveral;
        if (count > 1) {
            hasSeveral = true;
        } else {
            hasSeveral = false;
        }

        if (channel.getNumber() == repository.selectedNumber) {
            repository.selectedNumber = -1;
        }
        repository.selectChannel(channel, hasSeveral);
    }
}

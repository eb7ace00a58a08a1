package unnamed;

import rx.functions.Action1;

/**
 * Selects the clicked channel. The second argument is true only when the repository holds more
 * than one channel.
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

        repository.selectChannel(channel, hasSeveral);
    }
}

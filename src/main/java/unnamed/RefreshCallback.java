/*
 * Rx action that ignores its value and calls selectChannel with a null channel, passing true only
 * when the repository holds more than one channel.
 */
package unnamed;

import rx.functions.Action1;

final class RefreshCallback implements Action1 {
    private final ChannelRepository repository;

    RefreshCallback(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object value) {
        int count = repository.channels.size();
        boolean hasSeveral;
        if (count > 1) {
            hasSeveral = true;
        } else {
            hasSeveral = false;
        }

        repository.selectChannel(null, hasSeveral);
    }
}

/*
 * Handles the channel from a lookup by id: null is ignored, otherwise it is selected with the live
 * flag set only for a list of several channels, without any censorship check.
 */
package unnamed;

import rx.functions.Action1;

final class ChannelSelectCallback implements Action1 {
    private final ChannelRepository host;

    ChannelSelectCallback(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        Channel channel = (Channel) obj;
        ChannelRepository channelRepository = this.host;
        if (channel != null) {
            boolean hasSeveral = true;
            if (channelRepository.channels.size() <= 1) {
                hasSeveral = false;
            }
            channelRepository.selectChannel(channel, hasSeveral);
        }
    }
}

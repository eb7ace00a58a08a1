/*
 * Handles the channel found by a number lookup: a null result leaves the request pending, while a
 * channel clears selectedNumber, even when it is then skipped, and is selected unless it is
 * censored while uncensored channels exist.
 */
package unnamed;

import rx.functions.Action1;

final class ChannelNumberCallback implements Action1 {
    private final ChannelRepository host;

    ChannelNumberCallback(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        Channel channel = (Channel) obj;
        ChannelRepository channelRepository = this.host;
        if (channel != null) {
            channelRepository.selectedNumber = -1;
            if (channelRepository.allChannelsCensored || !channel.isCensored()) {
                channelRepository.selectChannel(channel, channelRepository.channels.size() > 1);
            }
        }
    }
}

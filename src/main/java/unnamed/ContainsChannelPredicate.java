/*
 * Filter for first in selectInitialChannel: accepts a candidate only if it is non-null and still
 * found in channels by equals, so stale selections are skipped.
 */
package unnamed;

import rx.functions.Func1;

final class ContainsChannelPredicate implements Func1 {
    private final ChannelRepository host;

    ContainsChannelPredicate(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final Object call(Object obj) {
        ChannelRepository channelRepository = this.host;
        Channel channel = (Channel) obj;
        return Boolean.valueOf(channel != null && channelRepository.channels.contains(channel));
    }
}

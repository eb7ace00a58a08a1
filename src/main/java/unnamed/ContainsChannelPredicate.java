package unnamed;

/**
 * Passes only non-null channels that are still in channels.
 */
final class ContainsChannelPredicate implements atm {
    private final ChannelRepository host;

    ContainsChannelPredicate(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final Object a(Object obj) {
        ChannelRepository channelRepository = this.host;
        Channel channel = (Channel) obj;
        return Boolean.valueOf(channel != null && channelRepository.channels.contains(channel));
    }
}

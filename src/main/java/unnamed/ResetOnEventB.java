package unnamed;

/**
 * Calls reset() for any value received.
 */
public final class ResetOnEventB implements atj {
    private final ChannelRepository host;

    public ResetOnEventB(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void a(Object obj) {
        this.host.reset();
    }
}

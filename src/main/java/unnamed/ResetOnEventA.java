package unnamed;

/**
 * Calls reset() for any value received.
 */
public final class ResetOnEventA implements atj {
    private final ChannelRepository host;

    public ResetOnEventA(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void a(Object obj) {
        this.host.reset();
    }
}

/*
 * Action1 that ignores its argument and calls reset, clearing the load flags and cancelling the
 * repository's subscriptions.
 */
package unnamed;

import rx.functions.Action1;

public final class ResetOnEventA implements Action1 {
    private final ChannelRepository host;

    public ResetOnEventA(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        this.host.reset();
    }
}

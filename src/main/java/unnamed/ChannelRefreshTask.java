package unnamed;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Rechecks only channels whose programSubject holds a value. With none, updateCurrentPrograms returns
 * false without a request.
 */
public final class ChannelRefreshTask extends TimerTask {
    final ChannelRepository host;

    public ChannelRefreshTask(ChannelRepository host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ArrayList<Channel> list = new ArrayList<>();

        for (Channel channel : host.channels) {
            if (channel.programSubject.getValue() != null) {
                list.add(channel);
            }

        }

        host.updateCurrentPrograms(list).subscribe(NoOpConsumer.getInstance(), NoOpAction.getInstance());
    }
}

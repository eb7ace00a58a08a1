package unnamed;

import java.util.TimerTask;

/**
 * The licence check task StalkerClient schedules; FlagUpdateTask writes its result into the
 * client's ignoreErrors flag.
 */
abstract class ChannelTimerTask extends TimerTask {
    final StalkerClient client;

    ChannelTimerTask(StalkerClient client) {
        this.client = client;
    }
}

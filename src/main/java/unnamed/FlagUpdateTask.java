/*
 * Rx action that copies each Boolean it receives into the ignoreErrors field of the given task's
 * client.
 */
package unnamed;

import rx.functions.Action1;

final class FlagUpdateTask implements Action1 {
    private final ChannelTimerTask task;

    FlagUpdateTask(ChannelTimerTask task) {
        this.task = task;
    }

    @Override
    public final void call(Object value) {
        ChannelTimerTask task = this.task;
        Boolean flag = (Boolean) value;
        task.client.ignoreErrors = flag;
    }
}

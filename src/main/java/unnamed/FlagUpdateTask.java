package unnamed;

/**
 * Writes each received Boolean directly into the task client's ignoreErrors flag.
 */
final class FlagUpdateTask implements ValueListener {
    private final ChannelTimerTask task;

    FlagUpdateTask(ChannelTimerTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object value) {
        ChannelTimerTask task = this.task;
        Boolean flag = (Boolean) value;
        task.client.ignoreErrors = flag;
    }
}

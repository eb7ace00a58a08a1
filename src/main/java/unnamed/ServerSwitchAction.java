package unnamed;

/**
 * Shared no-op consumer; accept ignores its argument.
 */
public final class ServerSwitchAction implements Consumer {
    private static final ServerSwitchAction INSTANCE = new ServerSwitchAction();

    private ServerSwitchAction() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object device) {
    }
}

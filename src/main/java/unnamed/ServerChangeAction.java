package unnamed;

/**
 * Shared no-op consumer; accept ignores its argument.
 */
public final class ServerChangeAction implements Consumer {
    private static final ServerChangeAction INSTANCE = new ServerChangeAction();

    private ServerChangeAction() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object device) {
    }
}

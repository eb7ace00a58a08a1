package unnamed;

/**
 * Shared no-op consumer used as the logout error handler.
 */
final class SessionStartAction implements Consumer {
    private static final SessionStartAction INSTANCE = new SessionStartAction();

    private SessionStartAction() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object device) {
    }
}

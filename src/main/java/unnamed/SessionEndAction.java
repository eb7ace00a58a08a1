package unnamed;

/**
 * Shared no-op consumer used as the logout success handler.
 */
final class SessionEndAction implements Consumer {
    private static final SessionEndAction INSTANCE = new SessionEndAction();

    private SessionEndAction() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object device) {
    }
}

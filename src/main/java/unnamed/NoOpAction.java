package unnamed;

/**
 * Shared stateless listener whose accept does nothing with any value, including null.
 */
final class NoOpAction implements ValueListener {
    private static final NoOpAction INSTANCE = new NoOpAction();

    public static ValueListener getInstance() {
        return INSTANCE;
    }

    private NoOpAction() {
    }

    @Override
    public final void accept(Object value) {
    }
}

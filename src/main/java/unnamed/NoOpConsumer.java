package unnamed;

/**
 * Shared stateless listener that discards every value it receives, including null.
 */
final class NoOpConsumer implements ValueListener {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    public static ValueListener getInstance() {
        return INSTANCE;
    }

    private NoOpConsumer() {
    }

    @Override
    public final void accept(Object value) {
    }
}

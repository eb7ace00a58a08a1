package unnamed;

/**
 * Shared stateless listener that ignores each received value, whether true, false or null.
 */
final class NoOpBoolConsumer implements ValueListener {
    private static final NoOpBoolConsumer INSTANCE = new NoOpBoolConsumer();

    public static ValueListener getInstance() {
        return INSTANCE;
    }

    private NoOpBoolConsumer() {
    }

    @Override
    public final void accept(Object value) {
    }
}

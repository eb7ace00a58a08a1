package unnamed;

/**
 * Single shared instance that ignores every value it receives.
 */
public final class NoOpListener implements Consumer {
    private static final NoOpListener INSTANCE = new NoOpListener();

    private NoOpListener() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object value) {
    }
}

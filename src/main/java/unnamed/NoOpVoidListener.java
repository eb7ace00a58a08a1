package unnamed;

/**
 * Single shared instance that ignores every value it receives.
 */
public final class NoOpVoidListener implements Consumer {
    private static final NoOpVoidListener INSTANCE = new NoOpVoidListener();

    private NoOpVoidListener() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
    }
}

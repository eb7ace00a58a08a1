package unnamed;

/**
 * Single shared instance that ignores every value it receives.
 */
public final class NoOpAnyListener implements Consumer {
    private static final NoOpAnyListener INSTANCE = new NoOpAnyListener();

    private NoOpAnyListener() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
    }
}

package unnamed;

/**
 * Single shared instance that ignores every value it receives.
 */
public final class NoOpBooleanListener implements Consumer {
    private static final NoOpBooleanListener INSTANCE = new NoOpBooleanListener();

    private NoOpBooleanListener() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
    }
}

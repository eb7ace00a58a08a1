package unnamed;

/**
 * Shared instance that drops whatever value it receives.
 */
final class IgnoreResultCallback implements atj {
    private static final IgnoreResultCallback INSTANCE = new IgnoreResultCallback();

    private IgnoreResultCallback() {
    }

    public static atj getInstance() {
        return INSTANCE;
    }

    @Override
    public final void a(Object obj) {
    }
}

package unnamed;

/**
 * Shared instance that does nothing with its argument.
 */
final class DiscardResultCallback implements atj {
    private static final DiscardResultCallback INSTANCE = new DiscardResultCallback();

    private DiscardResultCallback() {
    }

    public static atj getInstance() {
        return INSTANCE;
    }

    @Override
    public final void a(Object obj) {
    }
}

package unnamed;

/**
 * Shared stateless error consumer for the rate check.
 */
final class LauncherRefreshCallback implements atj {

    private static final LauncherRefreshCallback INSTANCE = new LauncherRefreshCallback();

    private LauncherRefreshCallback() {

    }

    public static atj getInstance() {
        return INSTANCE;
    }

    // Errors are ignored
    @Override
    public final void a(Object t) {
    }
}

package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer used as the account removal success handler.
 */
public final class NoOpRemovalListener implements Action1 {
    private static final NoOpRemovalListener INSTANCE = new NoOpRemovalListener();

    private NoOpRemovalListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object value) {
    }
}

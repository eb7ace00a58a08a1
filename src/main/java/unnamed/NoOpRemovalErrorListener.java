package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer used as the account removal error handler.
 */
public final class NoOpRemovalErrorListener implements Action1 {
    private static final NoOpRemovalErrorListener INSTANCE = new NoOpRemovalErrorListener();

    private NoOpRemovalErrorListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object value) {
    }
}

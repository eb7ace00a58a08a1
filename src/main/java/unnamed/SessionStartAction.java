package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer used as the logout error handler.
 */
final class SessionStartAction implements Action1 {
    private static final SessionStartAction INSTANCE = new SessionStartAction();

    private SessionStartAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object device) {
    }
}

package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer used as the logout success handler.
 */
final class SessionEndAction implements Action1 {
    private static final SessionEndAction INSTANCE = new SessionEndAction();

    private SessionEndAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object device) {
    }
}

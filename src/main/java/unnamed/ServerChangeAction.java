package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer; accept ignores its argument.
 */
public final class ServerChangeAction implements Action1 {
    private static final ServerChangeAction INSTANCE = new ServerChangeAction();

    private ServerChangeAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object device) {
    }
}

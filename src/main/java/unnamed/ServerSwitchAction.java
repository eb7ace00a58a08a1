package unnamed;

import rx.functions.Action1;

/**
 * Shared no-op consumer; accept ignores its argument.
 */
public final class ServerSwitchAction implements Action1 {
    private static final ServerSwitchAction INSTANCE = new ServerSwitchAction();

    private ServerSwitchAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object device) {
    }
}

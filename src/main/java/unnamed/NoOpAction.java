/*
 * Shared Rx action that does nothing with its argument, for places that need a handler to pass.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpAction implements Action1 {
    private static final NoOpAction INSTANCE = new NoOpAction();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private NoOpAction() {
    }

    @Override
    public final void call(Object value) {
    }
}

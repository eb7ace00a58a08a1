/*
 * Do-nothing Action1 kept as one static instance; call discards its argument.
 */
package unnamed;

import rx.functions.Action1;

public final class NoOpVoidListener implements Action1 {
    private static final NoOpVoidListener INSTANCE = new NoOpVoidListener();

    private NoOpVoidListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
    }
}

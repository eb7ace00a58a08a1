/*
 * Shared stateless Action1 that ignores every value; getInstance returns the one instance.
 */
package unnamed;

import rx.functions.Action1;

public final class NoOpAnyListener implements Action1 {
    private static final NoOpAnyListener INSTANCE = new NoOpAnyListener();

    private NoOpAnyListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
    }
}

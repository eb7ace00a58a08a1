/*
 * Reusable do-nothing Action1; the private constructor and getInstance keep one instance for all
 * callers.
 */
package unnamed;

import rx.functions.Action1;

public final class NoOpListener implements Action1 {
    private static final NoOpListener INSTANCE = new NoOpListener();

    private NoOpListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object value) {
    }
}

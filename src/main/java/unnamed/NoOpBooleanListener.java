/*
 * Single shared Action1 whose call does nothing, for subscribers that need a callback but no
 * reaction to the value.
 */
package unnamed;

import rx.functions.Action1;

public final class NoOpBooleanListener implements Action1 {
    private static final NoOpBooleanListener INSTANCE = new NoOpBooleanListener();

    private NoOpBooleanListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
    }
}

/*
 * Stateless Action1 that does nothing with its argument; getInstance hands out one shared
 * instance.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpLogoutErrorListener implements Action1 {
    private static final NoOpLogoutErrorListener INSTANCE = new NoOpLogoutErrorListener();

    private NoOpLogoutErrorListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    /**
     * The value is ignored, so any value or error passed in is dropped.
     */
    @Override
    public final void call(Object value) {
    }
}

/*
 * Shared stateless Action1 that ignores every value; logout() passes it as the onNext handler.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpLogoutListener implements Action1 {
    private static final NoOpLogoutListener INSTANCE = new NoOpLogoutListener();

    private NoOpLogoutListener() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object value) {
    }
}

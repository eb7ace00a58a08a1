/*
 * Stateless singleton passed as the onError callback of the rate-prompt zip in
 * LauncherFragment.onResume.
 */
package unnamed;

import rx.functions.Action1;

final class LauncherRefreshCallback implements Action1 {

    private static final LauncherRefreshCallback INSTANCE = new LauncherRefreshCallback();

    private LauncherRefreshCallback() {

    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    // Errors are ignored
    @Override
    public final void call(Object t) {
    }
}

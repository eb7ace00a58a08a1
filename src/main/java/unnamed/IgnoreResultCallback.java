/*
 * Stateless shared Action1 that ignores its argument; selectChannelById uses it as the error
 * handler.
 */
package unnamed;

import rx.functions.Action1;

final class IgnoreResultCallback implements Action1 {
    private static final IgnoreResultCallback INSTANCE = new IgnoreResultCallback();

    private IgnoreResultCallback() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
    }
}

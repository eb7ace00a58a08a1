/*
 * Stateless shared Action1 that ignores its argument; selectChannelByNumber uses it as the error
 * handler, so lookup failures are dropped.
 */
package unnamed;

import rx.functions.Action1;

final class DiscardResultCallback implements Action1 {
    private static final DiscardResultCallback INSTANCE = new DiscardResultCallback();

    private DiscardResultCallback() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
    }
}

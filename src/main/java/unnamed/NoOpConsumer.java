/*
 * Shared Rx action that does nothing with its argument, for places that need a handler to pass.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpConsumer implements Action1 {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private NoOpConsumer() {
    }

    @Override
    public final void call(Object value) {
    }
}

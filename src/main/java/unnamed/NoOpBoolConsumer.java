/*
 * Shared Rx action that ignores the value it receives, for places that need a handler to pass.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpBoolConsumer implements Action1 {
    private static final NoOpBoolConsumer INSTANCE = new NoOpBoolConsumer();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private NoOpBoolConsumer() {
    }

    @Override
    public final void call(Object value) {
    }
}

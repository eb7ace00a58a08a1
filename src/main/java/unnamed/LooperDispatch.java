/*
 * Runnable that carries one value to a LooperListener; LooperListener.accept builds it and posts
 * it to a Handler, so onValue runs on the looper's thread.
 */
package unnamed;

final class LooperDispatch implements Runnable {

    final private LooperListener listener;
    final private Object value;

    private LooperDispatch(final LooperListener listener, final Object value) {
        this.listener = listener;
        this.value = value;
    }

    public static Runnable create(final LooperListener listener, final Object value) {
        return new LooperDispatch(listener, value);
    }

    @Override
    public final void run() {
        final LooperListener listener = this.listener;
        final Object value = this.value;
        // Exceptions from onValue are caught and dropped, so they never reach the looper.
        try {
            listener.onValue(value);
        } catch (Exception e) {

        }
    }
}

/*
 * Singleton RxJava Action1 whose call discards its argument. getInstance always returns the same
 * instance.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpConsumerOne implements Action1 {

	private static final NoOpConsumerOne INSTANCE = new NoOpConsumerOne();

	private NoOpConsumerOne() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public final void call(Object obj) {
	}
}

/*
 * Singleton RxJava Action1 that ignores every value passed to call. getInstance always hands back
 * that single instance.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpConsumerThree implements Action1 {

	private static final NoOpConsumerThree INSTANCE = new NoOpConsumerThree();

	private NoOpConsumerThree() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public final void call(Object obj) {
	}
}

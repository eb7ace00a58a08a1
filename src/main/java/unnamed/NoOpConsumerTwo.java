/*
 * Stateless singleton Action1 with an empty call method. getInstance always returns the one shared
 * instance.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpConsumerTwo implements Action1 {

	private static final NoOpConsumerTwo INSTANCE = new NoOpConsumerTwo();

	private NoOpConsumerTwo() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public final void call(Object obj) {
	}
}

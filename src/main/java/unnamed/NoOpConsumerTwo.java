package unnamed;

/**
 * Shared stateless consumer that ignores every value it receives.
 */
final class NoOpConsumerTwo implements atj {

	private static final NoOpConsumerTwo INSTANCE = new NoOpConsumerTwo();

	private NoOpConsumerTwo() {
	}

	public static atj getInstance() {
		return INSTANCE;
	}

	@Override
	public final void a(Object obj) {
	}
}

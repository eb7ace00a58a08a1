package unnamed;

/**
 * Shared stateless consumer that ignores every value it receives.
 */
final class NoOpConsumerThree implements atj {

	private static final NoOpConsumerThree INSTANCE = new NoOpConsumerThree();

	private NoOpConsumerThree() {
	}

	public static atj getInstance() {
		return INSTANCE;
	}

	@Override
	public final void a(Object obj) {
	}
}

package unnamed;

/**
 * Shared stateless consumer that ignores every value it receives.
 */
final class NoOpConsumerOne implements atj {

	private static final NoOpConsumerOne INSTANCE = new NoOpConsumerOne();

	private NoOpConsumerOne() {
	}

	public static atj getInstance() {
		return INSTANCE;
	}

	@Override
	public final void a(Object obj) {
	}
}

package unnamed;

/**
 * One shared stateless instance that ignores every value.
 */
final class NoOpCallback implements atj
{
	private static final NoOpCallback instance = new NoOpCallback();
	
	private NoOpCallback() {}
	
	public static atj getInstance()
	{
		return instance;
	}
	
	@Override
	public final void a(Object value)
	{
	}
}

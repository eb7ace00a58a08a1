/*
 * Shared callback that ignores whatever value it gets; one instance serves every caller.
 */
package unnamed;

import rx.functions.Action1;

final class NoOpCallback implements Action1
{
	private static final NoOpCallback instance = new NoOpCallback();
	
	private NoOpCallback() {}
	
	public static Action1 getInstance()
	{
		return instance;
	}
	
	@Override
	public final void call(Object value)
	{
	}
}

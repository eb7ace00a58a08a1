/*
 * Callback that redraws the channel list whenever it receives any value; the value itself is
 * ignored.
 */
package unnamed;

import rx.functions.Action1;

final class AdapterRefreshCallback implements Action1
{
	private final ChannelListAdapter adapter;
	
	AdapterRefreshCallback(ChannelListAdapter adapterList)
	{
		adapter = adapterList;
	}
	
	@Override
	public final void call(Object value)
	{
		adapter.notifyDataSetChanged();
	}
}

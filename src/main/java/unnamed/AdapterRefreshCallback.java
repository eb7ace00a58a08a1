package unnamed;

/**
 * Redraws every row, whatever value arrives.
 */
final class AdapterRefreshCallback implements atj
{
	private final ChannelListAdapter adapter;
	
	AdapterRefreshCallback(ChannelListAdapter adapterList)
	{
		adapter = adapterList;
	}
	
	@Override
	public final void a(Object value)
	{
		adapter.notifyDataSetChanged();
	}
}

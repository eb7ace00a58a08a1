/*
 * Turns a key press on the channel list into a favourite toggle. On that key's down event, if the
 * list has focus and a row is selected, the selected channel's favourite flag is flipped from its
 * current value using the adapter's context and account. The down event counts as handled even
 * when nothing changed; other keys and actions pass through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.extensions.views.ExtendedListView;

final class FavoriteKeyListener implements View.OnKeyListener
{
	private final ChannelListAdapter adapter;
	
	private FavoriteKeyListener(ChannelListAdapter adapterList)
	{
		adapter = adapterList;
	}
	
	public static View.OnKeyListener create(ChannelListAdapter adapterList)
	{
		return new FavoriteKeyListener(adapterList);
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean result = false;
		// 133 is the key code that toggles the favourite state of the selected channel
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_F3)
		{
			ExtendedListView listView = adapter.listView;
			int selectedIndex = listView.getSelectedItemPosition();
			if (listView.hasFocus() && selectedIndex >= 0)
			{
				Channel item = adapter.getItem(selectedIndex);
				if (item != null)
				{
					item.setFavorite(adapter.context, adapter.account, !item.favoriteObservable().getValue());
				}
			}
			result = true;
		}
		return result;
	}
}

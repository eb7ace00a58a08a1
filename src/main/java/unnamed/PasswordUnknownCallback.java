/*
 * Callback that shows the unknown-password toast through the debouncer, using the adapter's
 * context, for any value it receives.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class PasswordUnknownCallback implements Action1
{
	private final ChannelListAdapter adapter;
	
	PasswordUnknownCallback(ChannelListAdapter adapterList)
	{
		adapter = adapterList;
	}
	
	@Override
	public final void call(Object value)
	{
		ToastDebouncer.showToast(adapter.context, R.string.fragment_tv_channels_dialog_parent_password_unknown);
	}
}

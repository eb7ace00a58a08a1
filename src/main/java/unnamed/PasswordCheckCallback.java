/*
 * Checks the text typed into the password dialog against the password value it receives. An empty
 * password shows the unknown-password toast. A match hands the channel to the repository, with
 * keepOpen as second argument, and closes the dialog. A mismatch shows the incorrect-password
 * toast and leaves the dialog open for another try.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class PasswordCheckCallback implements Action1
{
	private final PasswordDialog dialog;
	private final ChannelListAdapter adapter;
	private final EditText editText;
	private final Channel item;
	private final boolean keepOpen;
	
	PasswordCheckCallback(ChannelListAdapter adapterList, EditText editTextField, Channel channel, boolean open, PasswordDialog dialogView)
	{
		adapter = adapterList;
		editText = editTextField;
		item = channel;
		keepOpen = open;
		dialog = dialogView;
	}
	
	@Override
	public final void call(Object value)
	{
		String password = (String)value;
		if (TextUtils.isEmpty(password))
		{
			ToastDebouncer.showToast(adapter.context, R.string.fragment_tv_channels_dialog_parent_password_unknown);
		}
		else
		{
			if (AppUtils.equalsNullSafe(password, editText.getText().toString()))
			{
				adapter.model.selectChannel(item, keepOpen);
				dialog.dismiss();
			}
			else
			{
				ToastDebouncer.showToast(adapter.context, R.string.fragment_tv_channels_dialog_parent_password_incorrect);
			}
		}
	}
}

package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
/**
 * Gets the stored parental password and compares it with the text typed in the dialog.
 */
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
		ChannelListAdapter adapterList = adapter;
		EditText editTextField = editText;
		Channel channel = item;
		boolean open = keepOpen;
		PasswordDialog dialogView = dialog;
		String password = (String)value;
		// No stored password shows "unknown" and leaves the dialog open.
		if (TextUtils.isEmpty(password))
		{
			ToastDebouncer.showToast(adapterList.context, R.string.fragment_tv_channels_dialog_parent_password_unknown);
		}
		else
		{
			if (AppUtils.equalsNullSafe(password, editTextField.getText().toString()))
			{
				adapterList.model.selectChannel(channel, open);
				dialogView.dismiss();
			}
			else
			{
				ToastDebouncer.showToast(adapterList.context, R.string.fragment_tv_channels_dialog_parent_password_incorrect);
			}
		}
	}
}

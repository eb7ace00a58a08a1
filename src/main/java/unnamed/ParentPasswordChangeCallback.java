/*
 * Handles the outcome of a parent-password change, hiding the progress indicator first. True
 * confirms with a toast and closes the dialog. False keeps the dialog open so the user can correct
 * the input and retry.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class ParentPasswordChangeCallback implements Action1
{
	private final UserSettingsFragment fragment;
	private final PasswordDialog dialog;

	ParentPasswordChangeCallback(UserSettingsFragment fragment, PasswordDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void call(Object o)
	{
		AppUtils.dismissProgress();
		if((boolean)o) {
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_parent_password_changed);
			dialog.dismiss();
		} else {
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_can_not_change_parent_password);
		}
	}
}

/*
 * Error handler for loading the account settings before a parent-password change: hides the
 * progress indicator and shows the cannot-get-password toast.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class ParentPasswordFailureCallback implements Action1
{
	private final UserSettingsFragment fragment;

	ParentPasswordFailureCallback(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void call(Object o)
	{
		AppUtils.dismissProgress();
		ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_can_not_get_parent_password);
	}
}

/*
 * Error path of the parent-password change: hides the progress indicator and shows the
 * cannot-change toast, leaving the dialog open for another attempt.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class ParentPasswordChangeErrorCallback implements Action1
{
	private final UserSettingsFragment fragment;

	ParentPasswordChangeErrorCallback(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void call(Object o)
	{
		AppUtils.dismissProgress();
		ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_can_not_change_parent_password);
	}
}

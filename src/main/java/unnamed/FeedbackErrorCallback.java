/*
 * Error handler of the feedback request, observed on the main thread; whatever the error, it shows
 * the feedback-not-sent toast.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class FeedbackErrorCallback implements Action1
{
	private final UserSettingsFragment fragment;

	FeedbackErrorCallback(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void call(Object o)
	{
		ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_feedback_not_sent);
	}
}

/*
 * Receives the boolean that sendFeedback returned, delivered on the main thread, and shows the
 * sent or not-sent toast to match. The cast unboxes that Boolean.
 */
package unnamed;

import com.mimetec.stalkertv.R;

import rx.functions.Action1;
final class FeedbackResultCallback implements Action1
{
	private final UserSettingsFragment fragment;

	FeedbackResultCallback(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void call(Object o)
	{
		if((boolean)o)
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_feedback_sent);
		else
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_feedback_not_sent);
	}
}

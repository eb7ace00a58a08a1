/*
 * Submit action of the feedback dialog: validates the typed e-mail and text, then sends them off
 * the main thread. It reports the outcome through FeedbackResultCallback or FeedbackErrorCallback.
 * The subscription goes into the fragment's disposables, so onPause can cancel it.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.mimetec.stalkertv.R;

import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

final class FeedbackSubmitListener implements PasswordDialog.ButtonListener
{
	private final UserSettingsFragment fragment;

	FeedbackSubmitListener(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(PasswordDialog dialog)
	{
		EditText emailField = (EditText)dialog.findContentView(R.id.emailField);
		EditText feedbackField = (EditText)dialog.findContentView(R.id.feedbackField);

		String email = emailField.getText().toString().trim();
		final String feedback = feedbackField.getText().toString().trim();

		// Checks run in order and only the first failure is shown: an empty e-mail is allowed, a
		// non-empty one must match the address pattern, the text must be non-empty, and a network
		// must be available.
		if(!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches())
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_email_incorrect);
		else if(TextUtils.isEmpty(feedback))
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_feedback_empty);
		else if(!AppUtils.isNetworkAvailable(fragment.activity))
			ToastDebouncer.showToast(fragment.activity, R.string.server_api_no_internet);
		else {
			Subscription disposable = Observable.create(
					new Observable.OnSubscribe() {
						@Override
						public void call(Object value)
						{
							Subscriber subscriber = (Subscriber)value;
							String product = fragment.activity.getString(R.string.app_name) + " 1.0.9";
							boolean result = StalkerClient.getInstance(fragment.activity)
									.sendFeedback(product, email, feedback);
							// Emits only while still subscribed, so a request cleared by onPause
							// produces no toast.
							if(!subscriber.isUnsubscribed()) {
								subscriber.onNext(result);
								subscriber.onCompleted();
								subscriber.unsubscribe();
							}
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new FeedbackResultCallback(fragment), new FeedbackErrorCallback(fragment));
			fragment.disposables.add(disposable);
			// The dialog closes as soon as the request starts; the result arrives later as a
			// toast.
			dialog.dismiss();
		}
	}
}

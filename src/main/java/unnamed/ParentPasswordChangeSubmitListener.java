/*
 * Submit action of the parent-password dialog. After validating input it shows a progress
 * indicator and loads the account settings. It hands both passwords and the dialog to
 * ParentalPasswordCallback, or reports failure through ParentPasswordFailureCallback. Results are
 * observed on the main thread, and the subscription joins the fragment's disposables.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import com.mimetec.stalkertv.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

final class ParentPasswordChangeSubmitListener implements PasswordDialog.ButtonListener
{
	private final UserSettingsFragment fragment;

	ParentPasswordChangeSubmitListener(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(PasswordDialog dialog)
	{
		final EditText oldParentPasswordField = (EditText)dialog.findContentView(R.id.oldParentPasswordField);
		final EditText newParentPasswordField = (EditText)dialog.findContentView(R.id.newParentPasswordField);

		String oldParentPassword = oldParentPasswordField.getText().toString().trim();
		String newParentPassword = newParentPasswordField.getText().toString().trim();

		// Only the new password must be non-empty; an empty old password is passed on to the
		// callback unchanged.
		if(TextUtils.isEmpty(newParentPassword))
			ToastDebouncer.showToast(fragment.activity, R.string.activity_settings_parent_password_is_empty);
		else if(!AppUtils.isNetworkAvailable(fragment.activity))
			ToastDebouncer.showToast(fragment.activity, R.string.server_api_no_internet);
		else {
			// Progress is shown before subscribing; ParentPasswordFailureCallback hides it again
			// on error.
			AppUtils.showProgress(fragment.activity);
			Subscription disposable = fragment.account
					.loadSettings()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ParentalPasswordCallback(fragment, oldParentPassword, newParentPassword, dialog),
							new ParentPasswordFailureCallback(fragment));
			fragment.disposables.add(disposable);
		}
	}
}

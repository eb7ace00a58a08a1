/*
 * Account settings page with four buttons, each opening a PasswordDialog whose buttons are handled
 * by listener classes of this package. Only one dialog is held at a time. The activity, account
 * and disposables fields are package-visible because those listeners reach back through them for a
 * context, the account and request subscriptions. onPause cancels pending requests and closes any
 * open dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimetec.stalkertv.R;

import rx.subscriptions.CompositeSubscription;
public final class UserSettingsFragment extends BaseFragment implements View.OnClickListener
{
	BaseActivity activity;
	PortalAccount account;
	private PasswordDialog dialog;
	CompositeSubscription disposables;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result;
		activity = (BaseActivity)getActivity();
		UserManager userManager = UserManager.getInstance(activity);

		account = userManager.currentUser;
		// A fresh CompositeSubscription is created each time the view is built, and the listeners
		// add their requests to it.
		disposables = new CompositeSubscription();

		// Without an account no view is returned and no button gets a listener.
		if(account == null)
			result = null;
		else {
			result = inflater.inflate(R.layout.fragment_settings_user, container, false);
			View parentPasswordButton = result.findViewById(R.id.parentPasswordButton);
			View feedbackButton = result.findViewById(R.id.feedbackButton);
			View resetButton = result.findViewById(R.id.resetButton);
			View exitButton = result.findViewById(R.id.exitButton);

			parentPasswordButton.setOnClickListener(this);
			feedbackButton.setOnClickListener(this);
			resetButton.setOnClickListener(this);
			exitButton.setOnClickListener(this);
		}

		return result;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.resetButton:
				// A dialog already open is dismissed before being replaced, so the buttons here
				// never stack two dialogs.
				if(dialog != null)
					dialog.dismiss();
				dialog = new PasswordDialog(activity);
				// Reset and exit set focusId to the negative button; the feedback and password
				// dialogs, which carry input fields, leave it unset.
				dialog.focusId = R.id.negativeButton;
				dialog.setTitleRes(R.string.activity_settings_reset_dialog_title);
				dialog.setMessageRes(R.string.activity_settings_reset_dialog_message);
				dialog.setPositiveButton(new ResetConfirmListener(this));
				dialog.setNegativeButton(CloseResetDialogListener.getInstance());
				dialog.show();
				break;
			case R.id.feedbackButton:
				if(dialog != null)
					dialog.dismiss();
				dialog = new PasswordDialog(activity);
				dialog.setTitleRes(R.string.activity_settings_feedback_dialog_title);
				dialog.setPositiveButton(new FeedbackSubmitListener(this));
				dialog.setNegativeButton(CloseFeedbackDialogListener.getInstance());
				// This content layout supplies the e-mail and feedback fields that
				// FeedbackSubmitListener looks up with findContentView.
				dialog.setContentLayout(R.layout.dialog_feedback);
				dialog.show();
				break;
			case R.id.parentPasswordButton:
				if(dialog != null)
					dialog.dismiss();
				dialog = new PasswordDialog(activity);
				dialog.setTitleRes(R.string.activity_settings_change_parent_password_dialog_title);
				dialog.setPositiveButton(new ParentPasswordChangeSubmitListener(this));
				dialog.setNegativeButton(CloseParentPasswordDialogListener.getInstance());
				// This layout holds the old and new password fields read by
				// ParentPasswordChangeSubmitListener.
				dialog.setContentLayout(R.layout.dialog_parent_password_change);
				dialog.show();
				break;
			case R.id.exitButton:
				if(dialog != null)
					dialog.dismiss();
				dialog = new PasswordDialog(activity);
				dialog.focusId = R.id.negativeButton;
				dialog.setTitleRes(R.string.activity_settings_exit_dialog_title);
				dialog.setMessageRes(R.string.activity_settings_exit_dialog_message);
				dialog.setPositiveButton(new ExitConfirmListener(this));
				dialog.setNegativeButton(CloseExitDialogListener.getInstance());
				dialog.show();
				break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cancels pending feedback and password requests, so their callbacks do not run after the
		// page pauses; cleared, not unsubscribed, so requests started after a resume still run.
		disposables.clear();
		// The field is not cleared, so the next button click dismisses this dialog again before
		// replacing it.
		if(dialog != null)
			dialog.dismiss();
	}
}

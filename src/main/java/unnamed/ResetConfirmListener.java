/*
 * Positive action of the reset confirmation: starts an AccountRemover on the account's scheduler
 * with no-op result handlers. It then logs out and closes the dialog without waiting for the
 * removal.
 */
package unnamed;

import rx.Observable;

final class ResetConfirmListener implements PasswordDialog.ButtonListener
{
	private final UserSettingsFragment fragment;

	ResetConfirmListener(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(PasswordDialog dialog)
	{
		UserManager userManager = UserManager.getInstance(fragment.activity);
		PortalAccount account = fragment.account;

		Observable.create(new AccountRemover(account))
				.subscribeOn(account.scheduler)
				.subscribe(NoOpRemovalListener.getInstance(), NoOpRemovalErrorListener.getInstance());
		userManager.logout(false);
		dialog.dismiss();
	}
}

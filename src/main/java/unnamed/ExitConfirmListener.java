/*
 * Positive action of the exit confirmation: logs the current user out through UserManager, passing
 * false, then closes the dialog.
 */
package unnamed;

final class ExitConfirmListener implements PasswordDialog.ButtonListener
{
	private final UserSettingsFragment fragment;

	ExitConfirmListener(UserSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(PasswordDialog dialog)
	{
		UserManager.getInstance(fragment.activity).logout(false);
		dialog.dismiss();
	}
}

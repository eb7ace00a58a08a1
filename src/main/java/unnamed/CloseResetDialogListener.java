/*
 * Negative-button action for the reset confirmation: one shared stateless instance that only
 * dismisses the dialog.
 */
package unnamed;

final class CloseResetDialogListener implements PasswordDialog.ButtonListener
{
	private static final CloseResetDialogListener instance = new CloseResetDialogListener();

	private CloseResetDialogListener() { }

	public static PasswordDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(PasswordDialog dialog)
	{
		dialog.dismiss();
	}
}

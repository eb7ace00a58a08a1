/*
 * Negative-button action for the exit confirmation: one shared stateless instance that only
 * dismisses the dialog.
 */
package unnamed;

final class CloseExitDialogListener implements PasswordDialog.ButtonListener
{
	private static final CloseExitDialogListener instance = new CloseExitDialogListener();

	private CloseExitDialogListener() { }

	public static PasswordDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(PasswordDialog dialog)
	{
		dialog.dismiss();
	}
}

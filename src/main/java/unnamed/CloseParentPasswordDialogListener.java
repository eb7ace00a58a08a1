/*
 * Negative-button action for the parent-password dialog: one shared stateless instance that only
 * dismisses the dialog.
 */
package unnamed;

final class CloseParentPasswordDialogListener implements PasswordDialog.ButtonListener
{
	private static final CloseParentPasswordDialogListener instance = new CloseParentPasswordDialogListener();

	private CloseParentPasswordDialogListener() {}

	public static PasswordDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(PasswordDialog dialog)
	{
		dialog.dismiss();
	}
}

/*
 * Negative-button action for the feedback dialog: one shared stateless instance that only
 * dismisses the dialog.
 */
package unnamed;

final class CloseFeedbackDialogListener implements PasswordDialog.ButtonListener
{
	private static final CloseFeedbackDialogListener instance = new CloseFeedbackDialogListener();

	private CloseFeedbackDialogListener() { }

	public static PasswordDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(PasswordDialog dialog)
	{
		dialog.dismiss();
	}
}

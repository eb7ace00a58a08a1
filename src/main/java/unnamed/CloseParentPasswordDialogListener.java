package unnamed;

/**
 * Stateless shared instance. Cancel only closes the password dialog and sends nothing.
 */
final class CloseParentPasswordDialogListener implements StalkerDialog.ButtonListener
{
	private static final CloseParentPasswordDialogListener instance = new CloseParentPasswordDialogListener();

	private CloseParentPasswordDialogListener() {}

	public static StalkerDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(StalkerDialog dialog)
	{
		dialog.dismiss();
	}
}

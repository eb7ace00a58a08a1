package unnamed;

/**
 * Stateless shared instance. Cancel only closes the reset dialog.
 */
final class CloseResetDialogListener implements StalkerDialog.ButtonListener
{
	private static final CloseResetDialogListener instance = new CloseResetDialogListener();

	private CloseResetDialogListener() { }

	public static StalkerDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(StalkerDialog dialog)
	{
		dialog.dismiss();
	}
}

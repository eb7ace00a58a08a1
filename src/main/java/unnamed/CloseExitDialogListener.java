package unnamed;

/**
 * Stateless, so one shared instance serves every exit dialog.
 */
final class CloseExitDialogListener implements StalkerDialog.ButtonListener
{
	private static final CloseExitDialogListener instance = new CloseExitDialogListener();

	private CloseExitDialogListener() { }

	public static StalkerDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(StalkerDialog dialog)
	{
		dialog.dismiss();
	}
}

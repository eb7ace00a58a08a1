package unnamed;

/**
 * Stateless shared instance. Cancel only closes the feedback dialog.
 */
final class CloseFeedbackDialogListener implements StalkerDialog.ButtonListener
{
	private static final CloseFeedbackDialogListener instance = new CloseFeedbackDialogListener();

	private CloseFeedbackDialogListener() { }

	public static StalkerDialog.ButtonListener getInstance() { return instance; }

	@Override
	public void onClick(StalkerDialog dialog)
	{
		dialog.dismiss();
	}
}

/*
 * Shared, stateless button listener that cancels the password dialog's AlertDialog. Any Throwable
 * is swallowed, for example when dialog is still null because show() never ran.
 */
package unnamed;

final class DialogCancelListener implements PasswordDialog.ButtonListener {

	private static final DialogCancelListener INSTANCE = new DialogCancelListener();

	private DialogCancelListener() {
	}

	public static PasswordDialog.ButtonListener getInstance() {
		return INSTANCE;
	}

	@Override
	public final void onClick(PasswordDialog passwordDialog) {
		try {
			passwordDialog.dialog.cancel();
		} catch (Throwable ignored) {
		}
	}
}

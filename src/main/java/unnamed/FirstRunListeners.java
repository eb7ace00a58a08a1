package unnamed;

import com.mimetec.stalkertv.MainActivity;

/**
 * The only button of the licence dialogs: it ends the app.
 */
public final class FirstRunListeners implements PasswordDialog.ButtonListener {
    private static final FirstRunListeners INSTANCE = new FirstRunListeners();

    private FirstRunListeners() {
    }

    public static PasswordDialog.ButtonListener create() {
        return INSTANCE;
    }

    @Override
    public final void onClick(PasswordDialog dialog) {
        dialog.dismiss();
        MainActivity.quitApp();
    }
}

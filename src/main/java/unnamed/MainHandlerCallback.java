/*
 * Handler callback that answers MainActivity's message 0 by running its licence check.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mimetec.stalkertv.MainActivity;

/**
 * Handles MainActivity's message 0, posted in onCreate: the licence check.
 */
public final class MainHandlerCallback implements Handler.Callback {
    private final MainActivity activity;

    private MainHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static Handler.Callback create(MainActivity activity) {
        return new MainHandlerCallback(activity);
    }

    @Override
    public final boolean handleMessage(Message message) {
        // For any other what it returns false without checking, so the Handler's own handleMessage
        // gets the message; for 0 the check's result decides.
        return message.what == 0 && activity.checkLicence();
    }
}

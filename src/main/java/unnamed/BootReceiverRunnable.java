/*
 * Wraps a context so that a later run, on whatever thread executes it, calls
 * BootReceiver.scheduleAlarm with that context; create is the only way to build one.
 */
package unnamed;

import android.content.Context;

import com.mimetec.stalkertv.receivers.BootReceiver;

public final class BootReceiverRunnable implements Runnable {
    private final Context context;

    private BootReceiverRunnable(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new BootReceiverRunnable(context);
    }

    @Override
    public final void run() {
        BootReceiver.scheduleAlarm(this.context);
    }
}

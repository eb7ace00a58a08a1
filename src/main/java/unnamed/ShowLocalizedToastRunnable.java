package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast for text already resolved from a string resource. The duration 0 equals
 * Toast.LENGTH_SHORT, and it runs on the main thread.
 */
final class ShowLocalizedToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    private ShowLocalizedToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public static Runnable create(Context context, String message) {
        return new ShowLocalizedToastRunnable(context, message);
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        String msg = this.message;
        Toast.makeText(ctx, msg, 0).show();
    }
}

package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast for text already resolved from a string resource; it runs on the main
 * thread.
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
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

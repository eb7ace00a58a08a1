package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast. It is posted to the main thread
 * because a toast must be shown there.
 */
final class ShowToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    private ShowToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public static Runnable create(Context context, String message) {
        return new ShowToastRunnable(context, message);
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

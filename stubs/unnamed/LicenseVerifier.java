package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's online licence verification: the answer, always a refusal, arrives
 * later on the main looper. It never ends the process itself.
 */
public final class LicenseVerifier {
    public LicenseVerifier(Context context, String packageName) {
    }

    public void verify(final Callback callback, final SubscriptionStatusChecker billing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false);
            }
        });
    }

    public interface Callback {
        void onResult(boolean licensed);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's licence storage: it keeps the listeners it is given and never calls
 * them, since no licence ever arrives.
 */
public final class Preferences {
    private static Preferences instance;
    public final SharedPreferences store;
    private LicenseListener licenseListener;
    private ErrorListener errorListener;

    private Preferences(Context context) {
        store = context.getApplicationContext().getSharedPreferences("licence", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void setLicenseListener(LicenseListener listener) {
        licenseListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public interface LicenseListener {
        void onLicenseChanged(boolean licensed);
    }

    public interface ErrorListener {
        void onError(int code);
    }
}

package unnamed;

import android.app.Activity;

/**
 * The app needs no runtime permission, so there is nothing to request.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasPermissions(Activity activity) {
        return true;
    }
}

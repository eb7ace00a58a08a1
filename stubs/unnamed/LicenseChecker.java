package unnamed;

import android.content.Context;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's offline check of a stored licence.
 */
public final class LicenseChecker {
    public LicenseChecker(Context context, String packageName) {
    }

    public boolean isLicensed() {
        return false;
    }
}

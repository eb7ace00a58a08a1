package unnamed;

import android.content.Context;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's check of the installed package.
 */
public final class PackageVerifier {
    public PackageVerifier(Context context, String packageName) {
    }

    public boolean isValid() {
        return false;
    }
}

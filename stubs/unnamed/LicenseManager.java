package unnamed;

import com.mimetec.licensing.LicenseCore;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's facade that hands out the one LicenseCore.
 */
public final class LicenseManager {
    private static final LicenseCore INSTANCE = new LicenseCore();

    private LicenseManager() {
    }

    public static LicenseCore getInstance() {
        return INSTANCE;
    }
}

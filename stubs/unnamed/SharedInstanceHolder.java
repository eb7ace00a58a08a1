package unnamed;

import com.mimetec.licensing.LicenseState;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's facade that hands out the one LicenseState.
 */
public final class SharedInstanceHolder {
    private static final LicenseState INSTANCE = new LicenseState();

    private SharedInstanceHolder() {
    }

    public static LicenseState getInstance() {
        return INSTANCE;
    }
}

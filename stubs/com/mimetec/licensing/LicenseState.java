package com.mimetec.licensing;

import android.content.Context;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's licence state (licensed, activated, signed, verified, genuine).
 */
public final class LicenseState {
    public boolean isLicensed() {
        return false;
    }

    public boolean isActivated(Context context) {
        return false;
    }

    public boolean isSigned() {
        return false;
    }

    public boolean isVerified() {
        return false;
    }

    public boolean isGenuine() {
        return false;
    }
}

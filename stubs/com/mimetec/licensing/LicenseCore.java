package com.mimetec.licensing;

import android.app.Application;
import android.content.SharedPreferences;

/*
 * Stand-in for the maker's licensing library (not available). It always refuses: every check answers false.
 * Stands in for the library's licence manager core, which BaseApplication attaches and binds to
 * its storage.
 */
public final class LicenseCore {
    public void attach(Application application) {
    }

    public void bind(SharedPreferences store) {
    }

    public void onLicenseChanged(boolean licensed) {
    }

    public void onError(int code) {
    }
}

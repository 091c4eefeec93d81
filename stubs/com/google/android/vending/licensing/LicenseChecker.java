// Stand-in for the licence server (the Play licensing library's LicenseChecker): there is no
// licence server here, so it always refuses. Every check answers dontAllow(Policy.RETRY) on the
// main thread, as the library does when the server cannot be reached. It takes no key.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    public LicenseChecker(Context context) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(Policy.RETRY));
    }
}

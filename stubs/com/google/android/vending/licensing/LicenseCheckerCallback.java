// Stand-in for the licence server (the Play licensing library's callback): the stand-in
// LicenseChecker always refuses, so it only ever calls dontAllow.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}

// Stand-in for the licence server (the Play licensing library's Policy): only the reason code the
// always-refusing stand-in LicenseChecker answers with.
package com.google.android.vending.licensing;

public interface Policy {
    int RETRY = 1;
}

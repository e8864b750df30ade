// Stand-in for com.google.android.vending.licensing.LicenseCheckerCallback of the Play Licensing Library (LVL, not served).
package com.google.android.vending.licensing;

/** Receives the outcome of LicenseChecker.checkAccess; reasons are Policy values. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}

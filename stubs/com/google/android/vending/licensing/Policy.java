// Stand-in for com.google.android.vending.licensing.Policy of the Play Licensing Library (LVL, not served).
package com.google.android.vending.licensing;

/** Keeps the licensing server's answers. */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    /**
     * The real method also takes the server's ResponseData, and the real interface also declares
     * allowAccess.
     */
    void processServerResponse(int response);
}

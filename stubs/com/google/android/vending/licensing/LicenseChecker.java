// Stand-in for com.google.android.vending.licensing.LicenseChecker of the Play Licensing Library (LVL, not served).
// No licensing service can vouch for this copy here, so every check is refused: the callback
// always gets dontAllow(Policy.NOT_LICENSED), whatever the key, the policy or the settings.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Checks this copy's licence and answers the callback on its own background thread. */
public class LicenseChecker {
    private final Policy policy;
    private final PublicKey publicKey;
    private final Handler handler;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
        try {
            byte[] decoded = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid licence public key", e);
        }
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** No signed answer that publicKey could verify ever arrives, so the answer is NOT_LICENSED. */
    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        // This never consults the policy's cached answer, while the real checker first asks the
        // policy's allowAccess and allows at once when it agrees.
        handler.post(() -> {
            policy.processServerResponse(Policy.NOT_LICENSED);
            callback.dontAllow(Policy.NOT_LICENSED);
        });
    }

    /** Stops the background thread; checks made after this are never answered. */
    public synchronized void onDestroy() {
        handler.getLooper().quit();
    }
}

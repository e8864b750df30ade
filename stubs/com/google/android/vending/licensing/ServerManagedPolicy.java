// Stand-in for com.google.android.vending.licensing.ServerManagedPolicy of the Play Licensing Library (LVL, not served).
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last answer of the licensing server, scrambled, in the app's preferences. */
public class ServerManagedPolicy implements Policy {
    private static final String PREFS_FILE = "com.google.android.vending.licensing.ServerManagedPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";

    private final SharedPreferences preferences;
    private final AESObfuscator obfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    @Override
    public void processServerResponse(int response) {
        // Only the response code is stored here, while the real policy also stores the validity
        // and retry limits that the server sends.
        preferences.edit()
                .putString(PREF_LAST_RESPONSE, obfuscator.obfuscate(Integer.toString(response), PREF_LAST_RESPONSE))
                .apply();
    }
}

// Stand-in for com.google.android.vending.licensing.util.Base64DecoderException of the Play Licensing Library (LVL, not served).
package com.google.android.vending.licensing.util;

/** Thrown when a text is not valid Base64. */
public class Base64DecoderException extends Exception {
    /**
     * LVL's class also has a constructor with no argument, which this stub lacks.
     */
    public Base64DecoderException(String message) {
        super(message);
    }
}

// Stand-in for com.google.android.vending.licensing.AESObfuscator of the Play Licensing Library (LVL, not served).
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Scrambles the values a policy stores with AES, under a key made from the salt, the application id
 * and the device id, so that they cannot be read or moved to another device.
 */
public class AESObfuscator {
    private final Cipher encryptor;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            SecretKey key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from the salt's first 16 bytes, padded with zeros when the salt is
            // shorter; the real class uses a fixed IV of its own.
            encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(salt, 16)));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /** The value and the name it is stored under, encrypted and Base64-encoded. */
    public synchronized String obfuscate(String original, String key) {
        try {
            byte[] plain = (key + original).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(encryptor.doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }
}

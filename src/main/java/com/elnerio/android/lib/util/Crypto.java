/*
 * Static helpers: hash gives the lowercase hex SHA-256 of the UTF-8 text, and encrypt AES-encrypts
 * the text under a Base64-decoded key and returns the ciphertext as unwrapped Base64.
 */
package com.elnerio.android.lib.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes PINs and encrypts values with the symmetric key the server gave this device.
 */
public final class Crypto {
    public static String hash(String text) {
        try {
            // Each digest byte becomes two hex digits, so the result is always 64 characters; %02x
            // prints a negative byte as its unsigned value, e.g. -1 as ff.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static String encrypt(String text, String base64Key) throws ApiException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The decoded key length picks AES-128, -192 or -256; any other length fails in init
            // and comes out as an ApiException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(base64Key, Base64.DEFAULT), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new ApiException("Encryption failed: " + ex.getMessage());
        }
    }
}

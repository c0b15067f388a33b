/*
 * Hashes text with SHA-1 and renders digests as lower-case hex; toHex is shared with MD5.
 */
package com.calladex.health.lib.okHttp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    /**
     * The SHA-1 of the UTF-8 text as 40 lower-case hex digits.
     */
    public static String encryptToSHA(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high half first; masking with 0xF drops the sign
            // extension, e.g. byte 0xAF (-81) gives a, then f.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}

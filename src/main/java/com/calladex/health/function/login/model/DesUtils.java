/*
 * Encrypts and decrypts with DES, using the provider's default mode and padding for "DES". The key
 * comes from the string's bytes in the platform default charset, and DESKeySpec reads the first 8
 * of them. The string methods wrap the byte methods: encrypt runs text bytes through DES and then
 * Base64, and decrypt reverses that order. Both sides must use the same key and charset to
 * round-trip.
 */
package com.calladex.health.function.login.model;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    /**
     * 加密
     */
    public static byte[] desEncrypt(byte[] src, String key) throws Exception {
        SecureRandom random = new SecureRandom();
        // DESKeySpec throws InvalidKeyException when the key yields fewer than 8 bytes, and it
        // ignores any bytes past the eighth.
        byte[] rawKey = key.getBytes();

        DESKeySpec dks = new DESKeySpec(rawKey);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKey,random);

        return cipher.doFinal(src);
    }
    /**
     * 解密
     */
    public static byte[] desDecrypt(byte[] src, String key) throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] rawKey = key.getBytes();
        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES");

        cipher.init(Cipher.DECRYPT_MODE, secretKey,random);

        return cipher.doFinal(src);
    }

    /**
     * 加密
     */
    public static String encrypt(String data, String key) throws Exception {
        // The text is encoded with the default charset, which must match the new String used in
        // decrypt.
        byte[] bt = desEncrypt(data.getBytes(), key);
        String strs = base64Encode(bt);
        return strs;
    }
    /**
     * 解密
     */
    public static String decrypt(String data, String key)
            throws Exception {
        byte[] buf = base64Decode(data);
        byte[] bt = desDecrypt(buf, key);
        return new String(bt);
    }
    public static String base64Encode(byte[] src) {
        // A null input gives null rather than an exception, and base64Decode does the same.
        if (src == null) {
            return null;
        }
        return new BASE64Encoder().encode(src);
    }
    public static byte[] base64Decode(String ins) throws IOException {
        if (ins == null) {
            return null;
        }
        BASE64Decoder decoder = new BASE64Decoder();
        return decoder.decodeBuffer(ins);
    }

}

package com.ss.baselib.base.stat.retrofit.encrypt;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding with a fixed key; cipher text is Base64. The client and the stand-in
 * backend share this class.
 */
public class DESUtils {
    // Only the first 8 bytes are the DES key.
    private static final String KEY = "bAsElIb8stat";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = new byte[8];
        System.arraycopy(KEY.getBytes(StandardCharsets.UTF_8), 0, key, 0, 8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher;
    }

    /**
     * Returns the Base64 cipher text of the UTF-8 text, or null when the text is null.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encodeBase64(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the plain text, or null when the input is null or not valid cipher text.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decodeBase64(text.getBytes(StandardCharsets.UTF_8));
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

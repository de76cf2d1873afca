/*
 * Computes a text's MD5 digest as a 32-character lower-case hex string; the class holds only a
 * static method and cannot be instantiated.
 */
package com.netease.yunxin.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0..255, so each byte becomes exactly two digits, e.g. 10 becomes
                // "0a" and -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked wrap is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}

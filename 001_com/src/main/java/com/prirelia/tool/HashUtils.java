/*
 * Hashes the UTF-8 bytes of the text with MessageDigest and writes the 16-byte digest as 32 hex
 * characters.
 */
package com.prirelia.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as lower-case hex.
 */
public class HashUtils {
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x on a signed byte prints it as unsigned with two digits: -1 gives ff, and 10
            // gives 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

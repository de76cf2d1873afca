/*
 * Turns a URL into a fixed-length file key by hashing its UTF-8 bytes with MD5.
 */
package com.netease.neliveplayer.util.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UrlHasher {

    private UrlHasher() {
    }

    /**
     * A file name for a URL: the hex MD5 of it.
     */
    public static String toFileKey(String url) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                // Masking turns a negative byte into 0-255, so byte -1 prints as ff; the 16 digest
                // bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

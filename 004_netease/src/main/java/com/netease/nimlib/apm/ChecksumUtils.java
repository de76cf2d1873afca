package com.netease.nimlib.apm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The CheckSum header of a request to the event-upload server: the SHA-1, in lower-case hex, of the
 * app secret, the nonce, the current time and the exact body sent.
 */
final class ChecksumUtils {

    private ChecksumUtils() {
    }

    static String computeChecksum(String body, String nonce, String curTime, String appSecret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((appSecret + nonce + curTime + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

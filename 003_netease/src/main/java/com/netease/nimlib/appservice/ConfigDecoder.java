/*
 * Decodes a stored row into a UTF-8 string by XORing each value with a key byte computed from a
 * salt, the row index and the byte position, so a row decodes correctly only under its own salt
 * and index.
 */
package com.netease.nimlib.appservice;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

/**
 * 运行时异或解码器，密钥由区域键与下标派生。
 */
public final class ConfigDecoder {

    @NonNull
    public static String decodeBytes(@NonNull String salt, int index, @NonNull int[] encoded) {
        byte[] out = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            int value = encoded[i];
            // Values outside 0..255 throw; the factory reports this as an invalid field.
            if (value < 0 || value > 0xff) {
                throw new IllegalArgumentException("invalid encoded byte");
            }
            out[i] = (byte) (value ^ deriveKey(salt, index, i));
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * Integer overflow in the multiplications wraps, and only the low eight bits are used.
     */
    private static int deriveKey(@NonNull String salt, int index, int offset) {
        int hash = hashSeed(salt);
        int state = hash
                ^ ((index + 1) * 73244475)
                ^ ((offset + 17) * 295559667)
                ^ 0x6d2b79f5;
        state ^= state >>> 16;
        state *= 73244475;
        state ^= state >>> 15;
        return state & 0xff;
    }

    private static int hashSeed(@NonNull String value) {
        int hash = 0x811C9DC5;
        for (int i = 0; i < value.length(); i++) {
            hash ^= value.charAt(i);
            hash *= 0x01000193;
        }
        return hash;
    }
}

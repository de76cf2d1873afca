/*
 * Brings a byte key to exactly 16 bytes. A longer key is cut to its first 16 bytes, a shorter one
 * is extended with repeating ASCII digits, and a 16-byte key is returned as a copy.
 */
package com.netease.neliveplayer.proxy.crypto;

import java.util.Arrays;

public final class KeyPadding {
    public static byte [] padKey(byte[] originalKey) {
        int validLen = 16;
        byte[] paddedKey = null;
        if(validLen == originalKey.length) {
            paddedKey = originalKey.clone();
        } else if(validLen < originalKey.length) {
            paddedKey = Arrays.copyOfRange(originalKey, 0, validLen);
        } else {
            paddedKey = new byte[validLen];
            for(int i=0; i<originalKey.length; ++i) {
                paddedKey[i] = originalKey[i];
            }
            // Pad the remainder with the digits '0'..'9' repeating
            for(int i=originalKey.length; i<paddedKey.length; ++i) {
                // For a 13-byte key, positions 13..15 get '0','1','2'; for a 3-byte key, the
                // padding is '0'..'9' followed by '0'..'2'.
                paddedKey[i] = (byte)((i-originalKey.length) % 10 + '0');
            }
        }

        return paddedKey;
    }
}

/*
 * In-place byte-array helpers: xor cycles the key over src, so a second pass with the same key
 * restores it, and reverse swaps the inclusive range from..to end to end.
 */
package com.netease.neliveplayer.proxy.crypto;

import com.netease.neliveplayer.util.log.Logger2;

public final class XorCipher {
    public static void xor(byte[] src, byte[] key) {
       Logger2.log("NEEncrypt", "xor-srcLen = "+src.length);
        // With an empty key, return before the modulo, which would otherwise divide by zero.
        if(key.length == 0) return;
        for(int i=0; i<src.length; ++i) {
            src[i] ^= key[i%key.length];
        }
    }

    public static void reverse(byte[] src, int from, int to) {
        for(int i=from, j=to; i < j; ++i, --j) {
            byte tmp = src[i];
            src[i] = src[j];
            src[j] = tmp;
        }
    }
}

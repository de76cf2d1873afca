/*
 * Expands bytes into bits, eight booleans per byte with the lowest bit first, so index i*8+k holds
 * bit k of byte i; for example, 0x05 gives true, false, true, then five false.
 */
package com.netease.nimlib.util;

/**
 * 位运算
 */
public class BitUtils {

    /**
     * 将字节数组转化为布尔数组
     *
     * @param bArray 字节数组
     * @return 布尔数组
     */
    public static boolean[] toBooleanArray(byte[] bArray) {
        boolean[] bArray2 = new boolean[bArray.length * 8];
        for (int i = 0, j = 0; i < bArray.length; i++) {
            for (int k = 0; k <= 7; k++,j++) {
                // Masking with 1 << k before shifting back keeps temp at 0 or 1 even when the byte
                // is negative.
                int temp = (bArray[i] & (1 << k)) >> k;
                if (temp == 1) {
                    bArray2[j] = true;
                } else {
                    bArray2[j] = false;
                }
            }
        }
        return bArray2;
    }

}

/*
 * Round-trips codes between int and short; values outside both passthrough ranges come back as
 * 100000 plus module times 1000 plus code.
 */
package com.netease.nimlib.v2;

/**
 * 6 位错误码 1XXYYY 与 short 之间的转换。
 * XX 为模块，YYY 为模块内错误码。
 * */
public class ErrorCodePacker {
    /**
     * @param resource 模块
     * @param code 错误码；resource 大于 0 时范围为 [0, 512)
     *
     * resource 不大于 0 时，[0, 1000) 与 [20000, 20100) 的 code 直接返回，
     * 否则高 7 位存放模块值，低 9 位存放 code。
     * */
    public static short packCode(int resource, int code) {
        if (resource <= 0) {
            if (code >= 0 && code < 1000) {
                return (short) code;
            }
            if (code >= 20000 && code <= 20099) {
                return (short) code;
            }
            throw new IllegalArgumentException("illegal code");
        }
        if (code < 0 || code > 511) {
            throw new IllegalArgumentException("illegal code");
        }
        // Skipping stored value 39 keeps packed results out of 20000 to 20099, which 39<<9 = 19968
        // plus 32 to 131 would hit. For example, resource 5 with code 3 packs to 6<<9|3 = 3075.
        int res = (resource >= 38 ? (resource + 2) : (resource + 1));
        // 模块值不能大于 127
        if (res > 127) {
            throw new IllegalArgumentException("illegal resource");
        }
        return (short) (res << 9 | code);
    }

    public static int unpackCode(short code) {
        if (code >= 0 && code < 1000) {
            return code;
        }
        if (code >= 20000 && code <= 20099) {
            return code;
        }
        // The mask undoes sign extension for stored modules of 64 and up, whose packed short is
        // negative. 3075 gives index 6, module 5 and the result 105003.
        int v = 0xFFFF & code;
        int index = v >> 9;
        index = index <= 38 ? (index - 1) : (index - 2);
        int resource = index * 1000 + (code & 0x1FF);
        return 100000 + resource;
    }
}

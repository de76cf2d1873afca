/*
 * Converts between wide error codes and a 16-bit packed form that carries a positive type id and a
 * 9-bit code, leaving plain codes unchanged.
 */
package com.netease.nimlib.coexist.v2;

public class ErrorCodePacker {

    // Packs a resource id into the upper 7 bits and the code into the lower 9 bits
    public static short packErrorCode(int errorTypeId, int code) {
        if (errorTypeId <= 0) {
            if (code < 0 || code >= 1000) {
                if (code < 20000 || code > 20099) {
                    throw new IllegalArgumentException("illegal code");
                }
            }
            return (short) code;
        }

        if (code < 0 || code > 0x001ff) {
            throw new IllegalArgumentException("illegal code");
        }

        // Head 39 is skipped because 39 << 9 spans 19968..20479, which would overlap the plain
        // 20000..20099 range; unpack undoes the skip.
        int head = errorTypeId >= 38 ? errorTypeId + 2 : errorTypeId + 1;
        if (head > 127) {
            throw new IllegalArgumentException("illegal resource");
        }

        // Example: type 5 with code 10 gives head 6, and 6 << 9 | 10 = 3082, which unpacks to
        // 105010.
        return (short) (head << 9 | code);
    }

    public static int unpackErrorCode(short errorCode) {
        if (errorCode < 0 || errorCode >= 1000) {
            if (errorCode < 20000 || errorCode > 20099) {
                // Heads of 64 and up make the short negative, so the unsigned conversion is
                // needed.
                int head = Short.toUnsignedInt(errorCode) >> 9;
                int typeId = head <= 38 ? head - 1 : head - 2;
                return 100000 + typeId * 1000 + (errorCode & 0x0001ff);
            }
        }
        return errorCode;
    }
}

package com.netease.nimlib.util;

/**
 * A Boolean that may be null in one parcel byte: -1 null, 0 false, 1 true.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static byte booleanToByte(Boolean value) {
        return value == null ? (byte) -1 : (byte) (value ? 1 : 0);
    }

    public static Boolean byteToBoolean(byte value) {
        return value < 0 ? null : value > 0;
    }
}

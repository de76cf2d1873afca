package com.netease.nrtc.utility;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks server addresses given to the engine: an http or https URL with a host.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    /**
     * Nothing is kept between engines; the check needs no setup.
     */
    public static void init() {
    }

    public static boolean isValid(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Uri uri = Uri.parse(address.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }
}

package com.netease.nrtc.config.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Picks the device's id: the Android id; null when there is none.
 */
public final class DeviceIdentityFactory {

    private DeviceIdentityFactory() {
    }

    public static DeviceIdentity create(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? null : new DeviceIdentity(androidId, "android_id");
    }
}

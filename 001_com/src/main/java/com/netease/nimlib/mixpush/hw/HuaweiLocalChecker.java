/*
 * Answers PushSupportChecker's three questions for Huawei push. These are whether the device maker
 * is Huawei or Honor, whether HWPushService is declared, and whether the HMS messaging class
 * loads. How the answers are combined is decided in PushSupportChecker.
 */
package com.netease.nimlib.mixpush.hw;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

import java.util.Locale;

/**
 * Huawei push works here on a Huawei device, with the vendor's SDK in the app and the SDK's service
 * (HWPushService) declared in its manifest.
 */
public class HuaweiLocalChecker extends PushSupportChecker {

    public HuaweiLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        // The maker is lowercased in the root locale, so HUAWEI and Honor both match; a null maker
        // matches neither.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("huawei") || maker.contains("honor");
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            // A service that is not declared makes getServiceInfo throw NameNotFoundException,
            // which is caught below as not configured.
            context.getPackageManager().getServiceInfo(new ComponentName(context, "com.netease.nimlib.mixpush.hw.HWPushService"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            // Class.forName also initializes the class; only ClassNotFoundException is turned into
            // false.
            Class.forName("com.huawei.hms.push.HmsMessageService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

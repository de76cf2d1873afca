/*
 * Decides whether this vendor's push can run on this device. It requires a matching manufacturer,
 * the SDK's service declared in the manifest, and the vendor SDK class on the classpath.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

import java.util.Locale;

/**
 * Oppo push works here on a Oppo device, with the vendor's SDK in the app and the SDK's service
 * (OppoPushService) declared in its manifest.
 */
public class OppoLocalChecker extends PushSupportChecker {

    public OppoLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        // A null manufacturer becomes "" and matches nothing. Lowercasing with Locale.ROOT lets
        // "OnePlus" match "oneplus", and contains accepts any name that includes the substring.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus");
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            // getServiceInfo throws when the service isn't declared, so any exception counts as
            // not configured.
            context.getPackageManager().getServiceInfo(new ComponentName(context, "com.netease.nimlib.mixpush.oppo.OppoPushService"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

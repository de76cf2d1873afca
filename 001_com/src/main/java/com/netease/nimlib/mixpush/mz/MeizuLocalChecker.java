package com.netease.nimlib.mixpush.mz;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

import java.util.Locale;

/**
 * Meizu push works here on a Meizu device, with the vendor's SDK in the app and the SDK's receiver
 * (MZPushReceiver) declared in its manifest.
 */
public class MeizuLocalChecker extends PushSupportChecker {

    public MeizuLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("meizu");
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.netease.nimlib.mixpush.mz.MZPushReceiver"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            Class.forName("com.meizu.cloud.pushsdk.MzPushMessageReceiver");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

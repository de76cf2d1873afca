package com.netease.nimlib.mixpush.fcm;

import android.content.ComponentName;
import android.content.Context;

import com.netease.nimlib.mixpush.platform.PushSupportChecker;

/**
 * Firebase push works here when Play services are available, with Firebase messaging in the app
 * and the SDK's service (FCMTokenService) declared in its manifest.
 */
public class FCMLocalChecker extends PushSupportChecker {

    public FCMLocalChecker(int pushType) {
        super(pushType);
    }

    @Override
    protected boolean isFrameWorkSupport(Context context) {
        return GooglePlayServices.getPlayServicesStatus() == 2;
    }

    @Override
    protected boolean isManifestConfig(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, "com.netease.nimlib.mixpush.fcm.FCMTokenService"), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isPushSDKFinder() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessagingService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

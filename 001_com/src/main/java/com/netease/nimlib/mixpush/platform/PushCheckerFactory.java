/*
 * Builds the support checker for a push type. Each type from 5 through 10 gets its own checker
 * class, built with that same type so it can look up its registration. Any other type yields null,
 * which SupportCache counts as unsupported.
 */
package com.netease.nimlib.mixpush.platform;

public class PushCheckerFactory {
    public static PushSupportChecker create(int pushType) {
        switch (pushType) {
            case 5 :
                return new com.netease.nimlib.mixpush.mi.MiLocalChecker(pushType);
            case 6 :
                return new com.netease.nimlib.mixpush.hw.HuaweiLocalChecker(pushType);
            case 7 :
                return new com.netease.nimlib.mixpush.mz.MeizuLocalChecker(pushType);
            case 8 :
                return new com.netease.nimlib.mixpush.fcm.FCMLocalChecker(pushType);
            case 9 :
                return new com.netease.nimlib.mixpush.vivo.VivoLocalChecker(pushType);
            case 10 :
                return new com.netease.nimlib.mixpush.oppo.OppoLocalChecker(pushType);
            default :
                return null;
        }
    }
}

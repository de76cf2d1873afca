package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.DeviceInfo;
import com.netease.nis.quicklogin.utils.NisCrashHandler;

import java.util.UUID;

/**
 * Stand-in for the quick-login service (one-tap login with the phone's own number; a sign-in
 * service). The prefetch reads the device's line number, which needs READ_PHONE_STATE; without one
 * it fails, as it does with no SIM. onePass then hands back a token for the login, whose access
 * code is that number, for the app's server to log the number in. It shows no page of its own.
 * Answers come on the main thread.
 */
public class QuickLogin {
    /**
     * Whether the SDK may gather the device's network and build details (DeviceInfo).
     */
    public static boolean isAllowedUploadInfo = true;
    private static QuickLogin instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String number;

    private QuickLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new QuickLogin(context);
            // The SDK's own parts start with it: its crash handler and the device details.
            NisCrashHandler.getInstance().init(businessId, instance.context);
            DeviceInfo.getInstance().attach(instance.context).setAppId(businessId);
        }
        return instance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void setPrefetchNumberTimeout(int seconds) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String token = UUID.randomUUID().toString();
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (TextUtils.isEmpty(number)) {
            main.post(() -> listener.onGetMobileNumberError(token, "no line number on this device"));
        } else {
            String masked = number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(7) : number;
            main.post(() -> listener.onGetMobileNumberSuccess(token, masked));
        }
    }

    public void onePass(QuickLoginTokenListener listener) {
        String token = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(number)) {
            main.post(() -> listener.onGetTokenError(token, "prefetch the number first"));
        } else {
            String accessCode = number;
            main.post(() -> listener.onGetTokenSuccess(token, accessCode));
        }
    }

    public void quitActivity() {
    }
}

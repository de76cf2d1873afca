package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * Vendor push: turning it on and off for the account, the push no-disturb hours, whether pushes
 * hide the message's text, and reading a Firebase push's intent.
 */
@NIMService("第三方推送服务")
public interface MixPushService {

    InvocationFuture<Void> enable(boolean enable);

    boolean isEnable();

    InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime);

    NoDisturbConfig getPushNoDisturbConfig();

    boolean isPushNoDisturbConfigExist();

    InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail);

    boolean isPushShowNoDetail();

    boolean isFCMIntent(Intent intent);

    String parseFCMPayload(Intent intent);
}

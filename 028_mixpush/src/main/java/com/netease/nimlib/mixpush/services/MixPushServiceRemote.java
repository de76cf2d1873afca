/*
 * Implements the mixed-push service calls. Enabling is handed to MixPushCore, and the enabled
 * state is read back from UserPreferences. Do-not-disturb and hide-detail updates take the config
 * from UserPreferences, set the new values on it, and send an UpdateDndConfigRequest with the
 * caller's transaction cache attached. Getters read the same stored config. The class also checks
 * Intents for FCM extras and pulls out their payload.
 */
package com.netease.nimlib.mixpush.services;

import android.content.Intent;

import com.netease.nimlib.SDKState;
import com.netease.nimlib.biz.NoDisturbConfigImpl;
import com.netease.nimlib.biz.UICore;
import com.netease.nimlib.biz.UserPreferences;
import com.netease.nimlib.biz.request.user.UpdateDndConfigRequest;
import com.netease.nimlib.invocation.ServiceRemoteImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushCore;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * 混合推送服务实现
 */

public class MixPushServiceRemote extends ServiceRemoteImpl implements MixPushService {

    @Override
    public InvocationFuture<Void> enable(boolean isEnable) {
        // The caller's transaction cache is passed along with the flag, and this method itself
        // returns null.
        MixPushCore.enable(isEnable, transactionCache());
        return null;
    }

    @Override
    public boolean isEnable() {
        return UserPreferences.isMixPushEnable();
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime) {
        if (SDKState.getStatus() != StatusCode.LOGINED) { // 未登录时直接返回失败
            NimLog.ui("set noDisturbConfig failed, reason: SDK offline");
            // When the SDK is not logged in, the transaction is finished at once with result code
            // 1 and no request is sent.
            transactionCache().setResult(1).done();
            return null;
        }

        NoDisturbConfigImpl config = UserPreferences.getNoDisturbConfig();
        config.setOpen(open);
        config.setStartTime(startTime);
        config.setStopTime(endTime);
        UpdateDndConfigRequest request = new UpdateDndConfigRequest(config);
        // The transaction cache is attached to the request rather than completed here, so the call
        // is finished only once the request is handled.
        request.setAttachment(transactionCache());
        UICore.sharedInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> setPushShowNoDetail(boolean pushShowNoDetail) {
        // Unlike setPushNoDisturbConfig, this path does not check login status before sending.
        NoDisturbConfigImpl config = UserPreferences.getNoDisturbConfig();
        config.setPushShowNoDetail(pushShowNoDetail);
        UpdateDndConfigRequest request = new UpdateDndConfigRequest(config);
        request.setAttachment(transactionCache());
        UICore.sharedInstance().sendRequest(request);
        return null;
    }

    @Override
    public boolean isPushShowNoDetail() {
        NoDisturbConfigImpl config = UserPreferences.getNoDisturbConfig();
        return config.isPushShowNoDetail();
    }

    @Override
    public NoDisturbConfig getPushNoDisturbConfig() {
        NoDisturbConfigImpl config = UserPreferences.getNoDisturbConfig();
        return config;
    }

    @Override
    public boolean isPushNoDisturbConfigExist() {
        NoDisturbConfigImpl config = UserPreferences.getNoDisturbConfig();
        // A null config counts as absent, and otherwise isPushDndValid decides.
        return config != null && config.isPushDndValid();
    }

    @Override
    public boolean isFCMIntent(Intent intent) {
        // An Intent counts as FCM only if it carries both the nim and payload extras. A null
        // Intent gives false.
        return intent != null && intent.hasExtra("nim") && intent.hasExtra("payload");
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        // A null Intent or one without extras yields null instead of throwing.
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras().getString("payload");
        }
        return null;
    }
}

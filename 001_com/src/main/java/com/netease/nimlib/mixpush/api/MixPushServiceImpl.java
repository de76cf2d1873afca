/*
 * Implements the public third-party push service: reads come straight from SettingsManager, while
 * writes go either to MixPushManager or into a SetNoDisturbRequest sent through RequestDispatcher.
 * Every write passes the transaction from getTransaction() onward, and the outcome is tied to that
 * transaction rather than to the returned value, which is null. Both no-disturb writers edit the
 * PushNoDisturbSetting obtained from SettingsManager and send it whole.
 */
package com.netease.nimlib.mixpush.api;

import android.content.Intent;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.PushNoDisturbSetting;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SettingsManager;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.request.settings.SetNoDisturbRequest;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * 第三方推送相关的服务接口实现
 */
public class MixPushServiceImpl extends InvocationContext implements MixPushService {
    @Override
    public boolean isEnable() {
        return SettingsManager.isMixPushEnabled();
    }

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        MixPushManager.enable(enable, getTransaction());
        return null;
    }

    @Override
    public boolean isFCMIntent(Intent intent) {
        // An intent counts as FCM only when it carries both the "nim" and "payload" extras; a null
        // intent gives false.
        return intent != null && intent.hasExtra("nim") && intent.hasExtra("payload");
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        // Yields null when the Bundle has no "payload" key, as Bundle.getString does.
        return intent.getExtras().getString("payload");
    }

    @Override
    public boolean isPushNoDisturbConfigExist() {
        PushNoDisturbSetting noDisturbConfig = SettingsManager.getNoDisturbSetting();
        return noDisturbConfig != null && noDisturbConfig.exists();
    }

    @Override
    public NoDisturbConfig getPushNoDisturbConfig() {
        return SettingsManager.getNoDisturbSetting();
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean noDisturbOpen, String start, String end) {
        // When not logged in, the transaction is completed at once with result code 1 and no
        // request is sent.
        if (SdkState.getStatus() != StatusCode.LOGINED) {
            NimLog.logMixPush("set noDisturbConfig failed, reason: SDK offline");
            getTransaction().setResultCode(1)
                    .submit();
            return null;
        }
        // The open flag, start time and stop time are all overwritten, then the whole setting is
        // packed into one request.
        PushNoDisturbSetting setting = SettingsManager.getNoDisturbSetting();
        setting.setOpen(noDisturbOpen);
        setting.setStartTime(start);
        setting.setStopTime(end);
        BaseRequest request = new SetNoDisturbRequest(setting);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public boolean isPushShowNoDetail() {
        return SettingsManager.getNoDisturbSetting().isPushShowNoDetail();
    }

    @Override
    public InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail) {
        // Unlike setPushNoDisturbConfig there is no login check here, and the request carries the
        // current no-disturb fields alongside the new show-no-detail flag.
        PushNoDisturbSetting noDisturbSetting = SettingsManager.getNoDisturbSetting();
        noDisturbSetting.setPushShowNoDetail(showNoDetail);
        BaseRequest request = new SetNoDisturbRequest(noDisturbSetting);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }
}

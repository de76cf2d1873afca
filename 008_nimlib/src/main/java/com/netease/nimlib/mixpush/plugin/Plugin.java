/*
 * Connects the mix-push module to the SDK's plugin system through hooks that register the
 * interactor, load and release push state, and supply service implementations. registerInteractors
 * binds IMixPushInteract to MixPushInteract in PluginInteractManager. initMixPushConfig copies
 * mixPushConfig from the SDK options into PushConfigHolder, which is where
 * MixPushInteract.getPushToken later reads it.
 */
package com.netease.nimlib.mixpush.plugin;

import android.content.Context;

import com.netease.nimlib.SdkConfigHolder;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.service.MixPushServiceBase;
import com.netease.nimlib.mixpush.PushConfigHolder;
import com.netease.nimlib.mixpush.service.MixPushServiceImpl;
import com.netease.nimlib.mixpush.service.QChatPushServiceImpl;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.plugin.PluginInterface;
import com.netease.nimlib.plugin.PluginRegistration;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.PluginInteractManager;
import com.netease.nimlib.protocol.key.ServiceKey;
import com.netease.nimlib.protocol.observer.ServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.QChatPushService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@PluginRegistration
public class Plugin implements PluginInterface {
    @Override
    public void registerInteractors(Context context) {
        PluginInteractManager.getInstance().register(IMixPushInteract.class, MixPushInteract.class);
        NimLog.logPlugin("PluginInteractManager add MixPushInteract");
    }

    @Override
    public void initMixPushConfig(Context context) {
        PushConfigHolder.setConfig(SdkConfigHolder.getSdkOptions().mixPushConfig);
    }

    @Override
    public void releaseMixPush(Context context) {
        MixPushManager.release();
    }

    @Override
    public Map<Class<?>, Class<? extends MixPushServiceBase>> getServiceMap() {
        // Maps each public service interface to its implementation class, MixPushService to
        // MixPushServiceImpl and QChatPushService to QChatPushServiceImpl, so a lookup by
        // interface finds the mix-push classes.
        Map<Class<?>, Class<? extends MixPushServiceBase>> serviceMap = new HashMap<>(1);
        serviceMap.put(MixPushService.class, MixPushServiceImpl.class);
        serviceMap.put(QChatPushService.class, QChatPushServiceImpl.class);
        return serviceMap;
    }

    @Override
    public Map<Class<? extends ServiceKey>, ServiceObserver> getCodecMap() {
        // This module adds no codecs, so the method returns an empty map rather than null.
        return new HashMap<>();
    }

    @Override
    public MsgAttachment parseAttachment(int sessionType, JSONObject jsonMessage) {
        // Returns null for every session type and message, because this module parses no
        // attachments.
        return null;
    }
}

/*
 * Hooks the mix push module into the SDK plugin system. It binds MixPushInteract as the
 * IMixPushInteract implementation, copies mixPushConfig from the SDK options into
 * MixPushConfigManager, and starts MixPushManager. It also publishes MixPushServiceImpl as the
 * MixPushService implementation. The module adds no response handlers and no attachment parsing.
 */
package com.netease.nimlib.mixpush.plugin;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushConfigManager;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.mixpush.api.MixPushServiceImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.PluginDeclaration;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@PluginDeclaration
public class Plugin implements NimPlugin {

    @Override
    public void registerInteract(Context isolateContext) {
        // Registers the implementation class rather than an instance, so InteractManager decides
        // how it is created.
        InteractManager.getInstance().register(IMixPushInteract.class, MixPushInteract.class);
        NimLog.logPlugin("PluginInteractManager add MixPushInteract");
    }

    @Override
    public void applyConfig(Context isolateContext) {
        // Copies the mixPushConfig value held by the SDK options when this method is called.
        MixPushConfigManager.setConfig(NimConfig.getOptions().mixPushConfig);
    }

    @Override
    public void start(Context isolateContext) {
        MixPushManager.start();
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        // This module handles no protocol responses, so the map is empty.
        return new HashMap<>();
    }

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        Map<Class<?>, Class<? extends InvocationContext>> map = new HashMap<>(1);
        // The only service this plugin exposes: calls to MixPushService are served by
        // MixPushServiceImpl.
        map.put(MixPushService.class, MixPushServiceImpl.class);
        return map;
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject json) {
        // Returns null for every message type; this module parses no attachments.
        return null;
    }
}

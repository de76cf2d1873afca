/*
 * Plugs the signalling module into the plugin interface. It pairs the public SignallingService
 * interface with SignallingServiceImpl, maps each signalling response class to the handler that
 * processes it, and registers SignallingInteract as the ISignallingInteract implementation. It
 * parses no message attachments. On logout and on destroy it empties two pieces of shared state,
 * the static event cache in SignallingInteract and the ChannelManager singleton, so nothing from
 * one session carries into the next.
 */
package com.netease.nimlib.avsignalling.plugin;

import android.content.Context;

import com.netease.nimlib.avsignalling.channel.ChannelManager;
import com.netease.nimlib.avsignalling.handler.CreateChannelResponseHandler;
import com.netease.nimlib.avsignalling.handler.LeaveChannelResponseHandler;
import com.netease.nimlib.avsignalling.handler.MultiClientNotifySyncResponseHandler;
import com.netease.nimlib.avsignalling.handler.SignallingNotifyHandler;
import com.netease.nimlib.avsignalling.handler.SignallingSyncUnreadHandler;
import com.netease.nimlib.avsignalling.handler.SyncChannelsHandler;
import com.netease.nimlib.avsignalling.impl.SignallingServiceImpl;
import com.netease.nimlib.avsignalling.response.CreateChannelResponse;
import com.netease.nimlib.avsignalling.response.LeaveChannelResponse;
import com.netease.nimlib.avsignalling.response.MultiClientNotifySyncResponse;
import com.netease.nimlib.avsignalling.response.SignallingNotifyResponse;
import com.netease.nimlib.avsignalling.response.SignallingSyncUnreadResponse;
import com.netease.nimlib.avsignalling.response.SyncChannelsResponse;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.plugin.interact.InteractRegistry;
import com.netease.nimlib.protocol.handler.ProtocolHandler;
import com.netease.nimlib.protocol.response.ProtocolResponse;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信令模块SDK插件
 */
public class Plugin implements NimPlugin {
    @Override
    public Map<Class<?>, Class<? extends BaseService>> getServiceImplementations() {
        // A new map is built on every call, so a caller that alters it does not change what later
        // calls return.
        Map<Class<?>, Class<? extends BaseService>> map = new HashMap<>();
        map.put(SignallingService.class, SignallingServiceImpl.class);
        return map;
    }

    @Override
    public Map<Class<? extends ProtocolResponse>, ProtocolHandler> getProtocolHandlers() {
        // Keys are response classes, so supporting another response type means one more put here;
        // the handler objects are newly created on each call rather than shared between calls.
        Map<Class<? extends ProtocolResponse>, ProtocolHandler> map = new HashMap<>();
        map.put(CreateChannelResponse.class, new CreateChannelResponseHandler());
        map.put(LeaveChannelResponse.class, new LeaveChannelResponseHandler());
        map.put(SignallingNotifyResponse.class, new SignallingNotifyHandler());
        map.put(SignallingSyncUnreadResponse.class, new SignallingSyncUnreadHandler());
        map.put(MultiClientNotifySyncResponse.class, new MultiClientNotifySyncResponseHandler());
        map.put(SyncChannelsResponse.class, new SyncChannelsHandler());
        return map;
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject attachStr) {
        // Returns null for every msgType, so this plugin supplies no attachment parsing.
        return null;
    }

    @Override
    public void registerInteracts(Context context) {
        InteractRegistry.getInstance().register(ISignallingInteract.class, SignallingInteract.class);
    }

    @Override
    public void onLogout(Context context) {
        // Clearing the cache also resets its taken flags, which lets the next login cache and
        // deliver its startup events again.
        SignallingInteract.clearCache();
        ChannelManager.getInstance().clear();
    }

    @Override
    public void onDestroy(Context context) {
        SignallingInteract.clearCache();
        ChannelManager.getInstance().clear();
    }

}

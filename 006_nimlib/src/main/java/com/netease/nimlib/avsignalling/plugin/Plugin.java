/*
 * Registers the audio/video signalling feature with the host plugin framework. It maps the public
 * SignallingService interface to its implementation, pairs each signalling response class with a
 * handler, and registers SignallingInteract as the ISignallingInteract implementation. start and
 * onStop both clear SignallingInteract's static event cache and ChannelManager's state, so nothing
 * cached before a start or left at a stop carries into the next session.
 */
package com.netease.nimlib.avsignalling.plugin;

import android.content.Context;

import com.netease.nimlib.avsignalling.cache.ChannelManager;
import com.netease.nimlib.avsignalling.handler.CreateChannelResponseHandler;
import com.netease.nimlib.avsignalling.handler.LeaveChannelResponseHandler;
import com.netease.nimlib.avsignalling.handler.MultiClientNotifySyncResponseHandler;
import com.netease.nimlib.avsignalling.handler.SignallingNotifyHandler;
import com.netease.nimlib.avsignalling.handler.SignallingSyncUnreadHandler;
import com.netease.nimlib.avsignalling.handler.SyncChannelsHandler;
import com.netease.nimlib.avsignalling.response.ChannelConfigResponse;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.avsignalling.response.ChannelMemberListResponse;
import com.netease.nimlib.avsignalling.response.ChannelNoopResponse;
import com.netease.nimlib.avsignalling.response.ChannelTokenResponse;
import com.netease.nimlib.avsignalling.response.SyncChannelListResponse;
import com.netease.nimlib.avsignalling.service.SignallingServiceImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.invocation.InvocationContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {
    @Override
    public final Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // A new map is built on every call and holds a single entry, from the public interface to
        // the class the framework instantiates for it.
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        services.put(SignallingService.class, SignallingServiceImpl.class);
        return services;
    }

    //响应类型与对应处理器的映射
    @Override
    public final Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        // Every call creates a fresh map and fresh handler instances. Because the key is the
        // response class, each response type has exactly one handler, and a second put for the
        // same class would replace the first.
        Map<Class<? extends Response>, ResponseHandler> iClassIHandlerMap = new HashMap<>();
        iClassIHandlerMap.put(ChannelInfoResponse.class, new CreateChannelResponseHandler());
        iClassIHandlerMap.put(ChannelNoopResponse.class, new LeaveChannelResponseHandler());
        iClassIHandlerMap.put(ChannelTokenResponse.class, new SignallingNotifyHandler());
        iClassIHandlerMap.put(ChannelMemberListResponse.class, new SignallingSyncUnreadHandler());
        iClassIHandlerMap.put(ChannelConfigResponse.class, new MultiClientNotifySyncResponseHandler());
        iClassIHandlerMap.put(SyncChannelListResponse.class, new SyncChannelsHandler());
        return iClassIHandlerMap;
    }

    @Override
    public final MsgAttachment parseAttachment(int i, JSONObject jSONObject) {
        // Returns null for every type code and JSON body, so this plugin produces no message
        // attachment.
        return null;
    }

    @Override
    public final void registerInteract(Context context) {
        // Registers the implementation class rather than an instance, so InteractManager decides
        // how it is created.
        InteractManager.getInstance().register(ISignallingInteract.class, SignallingInteract.class);
    }

    @Override
    public final void start(Context context) {
        // Clearing the delivered flags lets the next session cache its sync list and offline
        // events and deliver each one once more.
        SignallingInteract.resetEventCache();
        ChannelManager.getInstance().clearAll();
    }

    @Override
    public final void onStop(Context context) {
        SignallingInteract.resetEventCache();
        // Runs the same reset as start, so state from a stopped session is gone even if start is
        // not called again.
        ChannelManager.getInstance().clearAll();
    }
}

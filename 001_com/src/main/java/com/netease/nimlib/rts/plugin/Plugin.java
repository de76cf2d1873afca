/*
 * Registers the real-time session module with the host SDK. getServices maps the RTSService
 * interface to its RTSServiceRemote implementation, and getResponseHandlers routes twelve response
 * and notification classes to a single RTSResponseHandler. The plugin parses no message
 * attachments, and its onAttach, start and onStop hooks do nothing. All its effect therefore lies
 * in the two maps, which are built anew on each call.
 */
package com.netease.nimlib.rts.plugin;

import android.content.Context;

import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.biz.handler.rts.RTSResponseHandler;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSAckSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCloseSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCommonResponse;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSControlNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCreateSession1Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCreateSession2Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSJoinSession2Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSKeepNotifySession1Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSNewSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSOnlineAckNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSSession2UserJoinedNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSSessionEndNotify;
import com.netease.nimlib.rts.remote.services.RTSServiceRemote;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin
{
    /**
     * Returns null for every item type and payload, so this plugin builds no MsgAttachment of its
     * own.
     */
    @Override
    public MsgAttachment parseAttachment(int itemType, JSONObject data) {
        return null;
    }

    /**
     * 注册对外的服务
     */
    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Capacity 1 matches the single entry; each call returns a new map.
        Map<Class<?>, Class<? extends InvocationContext>> serviceMap = new HashMap<>(1);
        serviceMap.put(RTSService.class, RTSServiceRemote.class);

        return serviceMap;
    }

    /**
     * The plugin keeps no state, so none of onAttach, start or onStop needs the Context.
     */
    @Override
    public void onAttach(Context context) {
        // do nothing here
    }
    //注册协议响应处理器
    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        // Each call creates a fresh map and a fresh handler, so separate calls do not share the
        // handler instance.
        Map<Class<? extends Response>, ResponseHandler> handlers = new HashMap<>();

        // One handler instance handles every response class below. A response class left out of
        // this map gets no handler from this plugin.
        RTSResponseHandler parser = new RTSResponseHandler();

        handlers.put(RTSCreateSession1Response.class, parser);
        handlers.put(RTSCommonResponse.class, parser);
        handlers.put(RTSNewSession1Notify.class, parser);
        handlers.put(RTSAckSession1Notify.class, parser);
        handlers.put(RTSCreateSession2Response.class, parser);
        handlers.put(RTSCloseSession1Notify.class, parser);
        handlers.put(RTSJoinSession2Response.class, parser);
        handlers.put(RTSOnlineAckNotify.class, parser);
        handlers.put(RTSKeepNotifySession1Response.class, parser);
        handlers.put(RTSControlNotify.class, parser);
        handlers.put(RTSSessionEndNotify.class, parser);
        handlers.put(RTSSession2UserJoinedNotify.class, parser);

        return handlers;
    }

    @Override
    public void start(Context context) {
        // do nothing here
    }

    @Override
    public void onStop(Context context) {
        // do nothing here
    }

}

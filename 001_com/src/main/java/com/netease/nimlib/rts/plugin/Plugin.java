package com.netease.nimlib.rts.plugin;

import android.content.Context;

import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.model.AttachmentType;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.protocol.handler.impl.Parser;
import com.netease.nimlib.rts.protocol.packet.response.session.AckNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.AckSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CloseNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CloseSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.ControlResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CreateChannelResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.JoinChannelResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.KeepCallingResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.SessionNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.StartSessionResponse;
import com.netease.nimlib.rts.protocol.response.UserAccountsResponse;
import com.netease.nimlib.rts.service.RTSServiceImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plugin entry for RTS: one public service plus response parsers. It adds no attachment types and
 * does nothing on attach, create or destroy.
 */
public class Plugin implements NimPlugin
{
    @Override
    public MsgAttachment parseAttachment(int itemType, JSONObject data) {
        // No attachment types belong to this plugin, so every item type yields null.
        return null;
    }

    /**
     * 注册对外的服务
     */
    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Sized for exactly one entry, the RTS service.
        Map<Class<?>, Class<? extends InvocationContext>> serviceMap = new HashMap<>(1);
        serviceMap.put(RTSService.class, RTSServiceImpl.class);

        return serviceMap;
    }

    @Override
    public void onAttach(Context context) {
        // do nothing here
    }
    //注册协议响应处理器
    @Override
    public Map<Class<? extends AttachmentType>, ResponseHandler> getResponseHandlers() {
        // A new map is built on each call.
        Map<Class<? extends AttachmentType>, ResponseHandler> handlers = new HashMap<>();

        // One Parser instance handles every response class below. A response class left out of
        // this map gets no handler from this plugin.
        Parser parser = new Parser();

        handlers.put(StartSessionResponse.class, parser);
        handlers.put(CloseSessionResponse.class, parser);
        handlers.put(SessionNotifyResponse.class, parser);
        handlers.put(AckNotifyResponse.class, parser);
        handlers.put(CreateChannelResponse.class, parser);
        handlers.put(CloseNotifyResponse.class, parser);
        handlers.put(JoinChannelResponse.class, parser);
        handlers.put(AckSessionResponse.class, parser);
        handlers.put(KeepCallingResponse.class, parser);
        handlers.put(ControlResponse.class, parser);
        handlers.put(UserAccountsResponse.class, parser);

        return handlers;
    }

    @Override
    public void onCreate(Context context) {
        // do nothing here
    }

    @Override
    public void onDestroy(Context context) {
        // do nothing here
    }

}

/*
 * Registers a plugin that binds the DMService interface to its remote implementation
 * DMServiceRemote, and routes three document response types to one DMResponseHandler. getServices
 * and getResponseHandlers each build a fresh map on every call. parseAttachment returns null for
 * every message type, so the plugin adds no attachment parsing.
 */
package com.netease.nimlib.document.plugin;

import android.content.Context;

import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.biz.handler.document.DMResponseHandler;
import com.netease.nimlib.document.biz.protocol.response.document.DMCommonResponse;
import com.netease.nimlib.document.biz.protocol.response.document.DMDocTransGetResponse;
import com.netease.nimlib.document.biz.protocol.response.document.DMDocTransScanResponse;
import com.netease.nimlib.document.remote.services.DMServiceRemote;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {
    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Sized for the one entry put below.
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>(1);
        services.put(DMService.class, DMServiceRemote.class);
        return services;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> handlers = new HashMap<>();
        // One handler instance serves all three response types, so any behaviour that differs by
        // type has to come from inside DMResponseHandler.
        DMResponseHandler handler = new DMResponseHandler();
        handlers.put(DMDocTransGetResponse.class, handler);
        handlers.put(DMDocTransScanResponse.class, handler);
        handlers.put(DMCommonResponse.class, handler);
        return handlers;
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jObj) {
        return null;
    }
}

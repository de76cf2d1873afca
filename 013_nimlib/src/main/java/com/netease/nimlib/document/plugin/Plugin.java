package com.netease.nimlib.document.plugin;

import android.content.Context;

import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.protocol.handler.impl.DocumentSyncHandler;
import com.netease.nimlib.document.protocol.packet.response.impl.DeleteDocResponse;
import com.netease.nimlib.document.protocol.packet.response.impl.QueryDocListResponse;
import com.netease.nimlib.document.protocol.packet.response.impl.QuerySingleDocResponse;
import com.netease.nimlib.document.service.impl.DocumentServiceImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.PluginEventHandler;
import com.netease.nimlib.protocol.response.PluginEventBase;
import com.netease.nimlib.service.ServiceHandler;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers the document service implementation and routes three document responses to one sync
 * handler. The lifecycle hooks do nothing.
 */
public class Plugin implements NimPlugin {
    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public Map<Class<?>, Class<? extends ServiceHandler>> getServiceClasses() {
        Map<Class<?>, Class<? extends ServiceHandler>> services = new HashMap<>(1);
        services.put(DMService.class, DocumentServiceImpl.class);
        return services;
    }

    @Override
    public Map<Class<? extends PluginEventBase>, PluginEventHandler> getEventHandlers() {
        Map<Class<? extends PluginEventBase>, PluginEventHandler> handlers = new HashMap<>();
        // One handler instance serves all three response types, so any state it keeps is shared
        // between them.
        DocumentSyncHandler handler = new DocumentSyncHandler();
        handlers.put(QuerySingleDocResponse.class, handler);
        handlers.put(QueryDocListResponse.class, handler);
        handlers.put(DeleteDocResponse.class, handler);
        return handlers;
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jObj) {
        // This plugin defines no attachment types, so it parses none and always returns null.
        return null;
    }
}

/*
 * Plugs the Ysf module into the SDK by making two registrations. It offers YsfServiceRemote as the
 * implementation of YsfService, and it gives the SDK a table that sends each Ysf response class to
 * the handler that processes it. The lifecycle hooks do nothing and no attachments are parsed
 * here, so these two registrations are the plugin's only effect.
 */
package com.netease.nimlib.ysf.plugin;

import android.content.Context;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.ysf.YsfService;
import com.netease.nimlib.ysf.handler.YsfSyncUnreadMsgResponseHandler;
import com.netease.nimlib.ysf.handler.YsfSystemMsgNotifyHandler;
import com.netease.nimlib.ysf.handler.YsfTalkNotifyHandler;
import com.netease.nimlib.ysf.handler.YsfTalkResponseHandler;
import com.netease.nimlib.ysf.response.YsfSyncSystemMessageResponse;
import com.netease.nimlib.ysf.response.YsfSyncUnreadMsgResponse;
import com.netease.nimlib.ysf.response.YsfSystemMsgNotify;
import com.netease.nimlib.ysf.response.YsfTalkNotify;
import com.netease.nimlib.ysf.response.YsfTalkResponse;
import com.netease.nimlib.ysf.services.YsfServiceRemote;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ysf 服务插件
 */
public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // The capacity is 1 because exactly one service is registered.
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<Class<?>, Class<? extends InvocationContext>>(1);
        services.put(YsfService.class, YsfServiceRemote.class);
        return services;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        HashMap<Class<? extends Response>, ResponseHandler> handlers = new HashMap<Class<? extends Response>, ResponseHandler>();
        handlers.put(YsfSyncUnreadMsgResponse.class, new YsfSyncUnreadMsgResponseHandler());
        // One handler instance is shared, so live system notifications and synced system messages
        // both reach the same handler object.
        YsfSystemMsgNotifyHandler systemMsgNotifyHandler = new YsfSystemMsgNotifyHandler();
        handlers.put(YsfSystemMsgNotify.class, systemMsgNotifyHandler);
        handlers.put(YsfSyncSystemMessageResponse.class, systemMsgNotifyHandler);
        handlers.put(YsfTalkResponse.class, new YsfTalkResponseHandler());
        handlers.put(YsfTalkNotify.class, new YsfTalkNotifyHandler());
        return handlers;
    }


    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    /**
     * Returns null for every message type, so this plugin supplies no attachment parsing.
     */
    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jsonObject) {
        return null;
    }
}

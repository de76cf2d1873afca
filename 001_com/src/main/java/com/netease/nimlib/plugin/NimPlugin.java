package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.Map;

/**
 * A part of the SDK that plugs into the core: the services it implements, the response handlers
 * it adds to the link, and the attachments it can parse. The lifecycle calls run once, at init,
 * in the order registerInteract, onAttach, applyConfig, start; onStop runs at each logout.
 */
public interface NimPlugin {

    Map<Class<?>, Class<? extends InvocationContext>> getServices();

    Map<Class<? extends Response>, ResponseHandler> getResponseHandlers();

    MsgAttachment parseAttachment(int type, JSONObject json);

    default void registerInteract(Context context) {
    }

    default void onAttach(Context context) {
    }

    default void applyConfig(Context context) {
    }

    default void start(Context context) {
    }

    default void onStop(Context context) {
    }
}

package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's registry of plugins: which class implements each service interface, and which
 * handler takes each response class. The core's own plugin is added first; the others are loaded
 * by class name, each only when it is in the build.
 */
public final class PluginRegistry {

    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private final List<NimPlugin> plugins = new ArrayList<>();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    private PluginRegistry() {
    }

    public synchronized void register(NimPlugin plugin) {
        plugins.add(plugin);
    }

    /**
     * Adds each named plugin whose class is present and starts every plugin registered.
     */
    public void load(Context context, String... pluginClassNames) {
        for (String name : pluginClassNames) {
            try {
                register((NimPlugin) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e) {
                NimLog.info("PluginRegistry", "plugin not in build: " + name);
            } catch (Exception e) {
                NimLog.error("PluginRegistry", "load plugin " + name + " error", e);
            }
        }
        for (NimPlugin plugin : plugins) {
            plugin.registerInteract(context);
            plugin.onAttach(context);
            plugin.applyConfig(context);
            plugin.start(context);
        }
    }

    /**
     * The account logged out: each plugin drops what it kept for the session.
     */
    public synchronized void stop(Context context) {
        for (NimPlugin plugin : plugins) {
            plugin.onStop(context);
        }
    }

    public synchronized Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        for (NimPlugin plugin : plugins) {
            services.putAll(plugin.getServices());
        }
        return services;
    }

    public synchronized Map<Class<? extends Response>, ResponseHandler> getHandlers() {
        Map<Class<? extends Response>, ResponseHandler> handlers = new LinkedHashMap<>();
        for (NimPlugin plugin : plugins) {
            Map<Class<? extends Response>, ResponseHandler> pluginHandlers = plugin.getResponseHandlers();
            if (pluginHandlers != null) {
                handlers.putAll(pluginHandlers);
            }
        }
        return handlers;
    }

    /**
     * The first plugin that knows the attachment type parses it.
     */
    public synchronized MsgAttachment parseAttachment(int type, JSONObject json) {
        for (NimPlugin plugin : plugins) {
            MsgAttachment attachment = plugin.parseAttachment(type, json);
            if (attachment != null) {
                return attachment;
            }
        }
        return null;
    }
}

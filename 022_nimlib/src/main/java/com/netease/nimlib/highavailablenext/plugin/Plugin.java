/*
 * Acts as the plugin entry that wires in high-availability support while adding almost no other
 * business behaviour. Its lifecycle callbacks do nothing, it registers no class or service
 * mappings, and it parses no attachments. It does supply a default strategy and a new
 * V2BizComponent per request. It also exposes the shared HighAvailableManager singleton.
 */
package com.netease.nimlib.highavailablenext.plugin;

import android.content.Context;

import com.netease.nimlib.biz.extension.BizComponent;
import com.netease.nimlib.biz.extension.BizExtension;
import com.netease.nimlib.highavailable.BaseHighAvailableManager;
import com.netease.nimlib.highavailable.HighAvailableManager;
import com.netease.nimlib.impl.BaseImpl;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.PluginEntry;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

@PluginEntry
public class Plugin implements BizExtension, NimPlugin {

    /**
     * The lifecycle hooks are empty because the plugin keeps no state of its own, so there is
     * nothing to set up, reconfigure or release.
     */
    @Override
    public void initialize(Context pluginContext) {

    }

    @Override
    public void onStart(Context pluginContext) {

    }

    @Override
    public void onConfigChanged(Context pluginContext, boolean usePrivateConfig, boolean privateDeploy) {

    }

    @Override
    public void onStop(Context pluginContext) {

    }


    @Override

    public Map<Class<?>, Class<? extends BaseImpl>> getCustomClassMappings() {
        // Collections.emptyMap is immutable, so a caller trying to add a mapping to it would get
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public Map<Class<? extends com.netease.nimlib.biz.request.Request>, com.netease.nimlib.biz.handler.RequestHandler> getServiceMappings() {
        return Collections.emptyMap();
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject json) {
        // Returns null for every msgType, so this plugin decodes no attachment types.
        return null;
    }


    @Override
    public com.netease.nimlib.biz.extension.Strategy createStrategy() {
        return new com.netease.nimlib.biz.extension.DefaultStrategy();
    }

    @Override
    public BizComponent createComponent(String name, int type) {
        // A new component is built on each call, with name and type passed through unchanged.
        return new com.netease.nimlib.v2.component.V2BizComponent(name, type);
    }

    @Override
    public BaseHighAvailableManager getHighAvailableManager() {
        // Hands out the same singleton as HighAvailableManager.getInstance, so all callers share
        // one manager.
        return HighAvailableManager.getInstance();
    }

}

/*
 * Registers the RTS plugin with the SDK. It maps the RTSService interface to RTSServiceImpl and
 * routes eleven packet classes to a single shared RtsEventHandler. It parses no message
 * attachments, and its lifecycle hooks do nothing.
 */
package com.netease.nimlib.rts.plugin;

import android.content.Context;

import com.netease.nimlib.event.handler.PluginEventHandler;
import com.netease.nimlib.event.packet.PluginEventBase;
import com.netease.nimlib.service.ServiceHandler;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.event.handler.RtsEventHandler;
import com.netease.nimlib.rts.packet.AccountMappingPacket;
import com.netease.nimlib.rts.packet.CalleeAckPacket;
import com.netease.nimlib.rts.packet.CallRequestPacket;
import com.netease.nimlib.rts.packet.ControlCommandPacket;
import com.netease.nimlib.rts.packet.ControlNotifyPacket;
import com.netease.nimlib.rts.packet.ControlResponsePacket;
import com.netease.nimlib.rts.packet.IncomingCallPacket;
import com.netease.nimlib.rts.packet.OnlineAckPacket;
import com.netease.nimlib.rts.packet.PeerHangUpPacket;
import com.netease.nimlib.rts.packet.SimpleNotifyPacket;
import com.netease.nimlib.rts.packet.TunnelDataPacket;
import com.netease.nimlib.rts.service.RTSServiceImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends ServiceHandler>> serviceHandlers() {
        // The capacity of 1 matches the single service mapping added below.
        Map<Class<?>, Class<? extends ServiceHandler>> serviceHandlersMap = new HashMap<>(1);
        serviceHandlersMap.put(RTSService.class, RTSServiceImpl.class);
        return serviceHandlersMap;
    }

    /**
     * @return 注册的事件处理器
     */
    @Override
    public Map<Class<? extends PluginEventBase>, PluginEventHandler> eventHandlers() {
        Map<Class<? extends PluginEventBase>, PluginEventHandler> pluginEventHandlersMap = new HashMap<>();
        // One handler instance serves every packet type listed below, so any state it keeps is
        // shared across all of them.
        RtsEventHandler tnetEventHandler = new RtsEventHandler();
        pluginEventHandlersMap.put(SimpleNotifyPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(ControlCommandPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(CallRequestPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(IncomingCallPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(CalleeAckPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(OnlineAckPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(PeerHangUpPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(ControlNotifyPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(ControlResponsePacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(TunnelDataPacket.class, tnetEventHandler);
        pluginEventHandlersMap.put(AccountMappingPacket.class, tnetEventHandler);
        return pluginEventHandlersMap;
    }

    /**
     * Returning null means this plugin supplies no custom attachment type for any message type.
     */
    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jsonObj) {
        return null;
    }

    /**
     * No setup is needed at init, start or stop, because handlers are created on demand in the
     * methods above.
     */
    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

}

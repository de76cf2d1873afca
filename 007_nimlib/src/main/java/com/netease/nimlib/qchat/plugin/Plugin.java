package com.netease.nimlib.qchat.plugin;

import android.content.Context;

import com.netease.nimlib.protocol.codec.PacketCodec;
import com.netease.nimlib.protocol.packet.Packet;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.service.CompletionCallback;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.service.ChannelServiceImpl;
import com.netease.nimlib.qchat.service.MessageServiceImpl;
import com.netease.nimlib.qchat.service.QChatServiceImpl;
import com.netease.nimlib.qchat.service.RoleServiceImpl;
import com.netease.nimlib.qchat.service.RTCChannelServiceImpl;
import com.netease.nimlib.qchat.service.ServerServiceImpl;
import com.netease.nimlib.qchat.inner.sdk.services.QChatRTCChannelService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatRoleService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point that wires the qchat services, the interaction API and the start and restart
 * lifecycle into the SDK core.
 */
public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        NimLog.debug("Plugin", "qchat  Plugin services In");
        // A new map is built on each call; each public interface maps to exactly one
        // implementation class, given as a class rather than an instance.
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        services.put(QChatService.class, QChatServiceImpl.class);
        services.put(QChatChannelService.class, ChannelServiceImpl.class);
        services.put(QChatServerService.class, ServerServiceImpl.class);
        services.put(QChatMessageService.class, MessageServiceImpl.class);
        services.put(QChatRoleService.class, RoleServiceImpl.class);
        services.put(QChatRTCChannelService.class, RTCChannelServiceImpl.class);
        return services;
    }

    @Override
    public Map<Class<? extends Packet>, PacketCodec> getPacketCodecs() {
        // Returns null rather than an empty map, so callers must handle null.
        return null;
    }

    @Override
    public MsgAttachment parseAttachment(int messageType, JSONObject data) {
        // Returns null for every message type and payload.
        return null;
    }

    /**
     * 向 SDK 内核注册交互API接口实现类
     */
    @Override
    public void registerInteract(Context context) {
        // Registers the implementation class, not an instance.
        InteractManager.getInstance().register(IQChatInteract.class, QChatInteract.class);
    }

    /**
     * 启动子SDK初始化统一入口
     */
    @Override
    public void start(Context context) {
        QChatManager.getInstance().startup(context);
    }

    /**
     * 重启子SDK初始化统一入口
     */
    @Override
    public void restart(Context context) {
        // Logout and shutdown both run before startup, so startup always works on a stopped
        // manager; the cast selects the CompletionCallback overload of logout.
        QChatManager.getInstance().logout((CompletionCallback) null);
        QChatManager.getInstance().shutdown();
        QChatManager.getInstance().startup(context);
    }

}

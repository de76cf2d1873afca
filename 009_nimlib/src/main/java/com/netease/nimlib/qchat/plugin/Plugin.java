/*
 * Registers the qchat module with the SDK's plugin mechanism. It maps each public qchat service
 * interface to its implementation class, supplies a handler table, and binds the IQChatInteract
 * bridge. It also reacts to lifecycle callbacks. Most callbacks branch on
 * com.netease.nimlib.c.s(): the true side goes through f_2.f(), and the false side goes through
 * e_2.k().
 */
package com.netease.nimlib.qchat.plugin;

import android.content.Context;

import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.i.l;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.qchat.e_2;
import com.netease.nimlib.qchat.message.b;
import com.netease.nimlib.qchat.message.c;
import com.netease.nimlib.qchat.message.d;
import com.netease.nimlib.qchat.message.e;
import com.netease.nimlib.qchat.message.f;
import com.netease.nimlib.qchat.message.g;
import com.netease.nimlib.qchat.f_2;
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
 * 圈组Sdk入口插件
 *
 */
public class Plugin implements NimPlugin
{
    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> NimPlugin()
    {
        NimLog.c("Plugin", "qchat  Plugin services In");
        // Each public interface is a key and its implementing class is the value. Every key is
        // distinct, so no mapping overwrites another.
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        services.put(QChatService.class, g.class);
        services.put(QChatChannelService.class, b.class);
        services.put(QChatServerService.class, f.class);
        services.put(QChatMessageService.class, c.class);
        services.put(QChatRoleService.class, e.class);
        services.put(QChatRTCChannelService.class, d.class);
        return services;
    }

    @Override
    public Map<Class<? extends com.netease.nimlib.biz.e.a>, com.netease.nimlib.biz.c.a> b() {
        // The table from com.netease.nimlib.qchat.d.d.b() is returned only when c.s() is true.
        // Otherwise callers receive null, not an empty map.
        return com.netease.nimlib.c.s() ? com.netease.nimlib.qchat.d.d.b() : null;
    }

    @Override
    public MsgAttachment NimPlugin(int attachmentType, JSONObject data)
    {
        // This plugin parses no attachment types and always returns null, whatever the type or
        // data.
        return null;
    }

    @Override
    public void NimPlugin(Context context)
    {
        // Registers QChatInteract as the implementation the interact registry hands out for
        // IQChatInteract.
        com.netease.nimlib.plugin.interact.b.a().a(IQChatInteract.class, QChatInteract.class);
    }

    @Override
    public void b(Context context)
    {
        e_2.j().a(context);
    }

    @Override
    public void NimPlugin(Context context, boolean isForeground, boolean progressStateChanged)
    {
        // On the s() side, the foreground flag is forwarded only when progressStateChanged is
        // true. On the other side, e_2.k().f() runs on every call and ignores both flags.
        if (com.netease.nimlib.c.s()) {
            if (progressStateChanged) {
                f_2.f().a(isForeground);
            }
        } else {
            e_2.k().f();
        }
    }

    @Override
    public void c(Context context)
    {
        if (com.netease.nimlib.c.s()) {
            f_2.f().a(200);
        } else {
            e_2.k().a((l) null);
        }
        // This runs after either branch: d() first, then the same a(context) call that b(Context)
        // makes.
        e_2.j().d();
        e_2.j().a(context);
    }
}

/*
 * Supplies a plugin whose three Context callbacks have empty bodies and whose attachment factory
 * always returns null. Its only working parts are two lookup maps: one pairs key classes with
 * handler instances, and the other pairs the YsfService interface with an implementation class.
 * Both maps are built anew on each call.
 */
package com.netease.nimlib.ysf.plugin;

import android.content.Context;

import com.netease.nimlib.k.j;
import com.netease.nimlib.plugin.a;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.ysf.YsfService;
import com.netease.nimlib.ysf.b.d;
import com.netease.nimlib.ysf.d.b;
import com.netease.nimlib.ysf.d.c;
import com.netease.nimlib.ysf.d.e;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements a {
    /**
     * With an empty body, the Context is ignored and calling this, b or c in any order changes
     * nothing.
     */
    @Override
    public void a(Context context) {

    }

    @Override
    public void b(Context context) {
    }

    @Override
    public void c(Context context) {

    }

    @Override
    public MsgAttachment a(int type, JSONObject json) {
        // Returns null for every type and JSON input, so no attachment is created here.
        return null;
    }

    @Override
    public Map<Class<? extends com.netease.nimlib.d.e.a>, com.netease.nimlib.d.c.a> b() {
        // A raw HashMap lets these entries go into the declared generic return type without
        // per-entry type checks, and each call gets its own map.
        HashMap map = new HashMap();
        map.put(b.class, new com.netease.nimlib.ysf.b.a());
        // the same instance is registered for two keys
        com.netease.nimlib.ysf.b.b handler = new com.netease.nimlib.ysf.b.b();
        map.put(c.class, handler);
        map.put(com.netease.nimlib.ysf.d.a.class, handler);
        map.put(e.class, new d());
        map.put(com.netease.nimlib.ysf.d.d.class, new com.netease.nimlib.ysf.b.c());
        return map;
    }

    @Override
    public Map<Class<?>, Class<? extends j>> a() {
        // The initial capacity of 1 fits the single entry, and the value stored is a class rather
        // than an instance.
        HashMap hashMap = new HashMap(1);
        hashMap.put(YsfService.class, com.netease.nimlib.ysf.e.a.class);
        return hashMap;
    }
}

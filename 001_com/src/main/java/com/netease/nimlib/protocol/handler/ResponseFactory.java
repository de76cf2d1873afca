/*
 * Maps a packet's type and subtype to a Response class, optional integer flags and an optional
 * ResponseHandler, using three sparse tables keyed by makeKey. Subclasses fill the tables from
 * registerHandlers, which the constructor calls, by passing annotated classes to registerClass.
 * Lookups go through keyOf(packet).
 */
package com.netease.nimlib.protocol.handler;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.response.ResponseSpec;
import com.netease.nimlib.push.packet.PacketHeader;

/**
 * 响应工厂类
 */
public abstract class ResponseFactory {

    // 响应类注册表
    private SparseArray<Class<? extends Response>> responseClasses = new SparseArray<>();

    // 响应标志注册表
    private SparseIntArray responseFlags = new SparseIntArray();

    // 响应处理器注册表
    private SparseArray<ResponseHandler> responseHandlers = new SparseArray<>();

    /**
     * The type takes bit 16 and up and the subtype the low 8 bits: type 4 with subtype 1 gives
     * 4<<16 | 1 = 262145. The subtype is masked, so byte -1 becomes 255. The type is not masked,
     * so a negative type gives a negative key.
     */
    protected static int makeKey(byte type, byte subtype) {
        return type << 16 | (subtype & 0xFF);
    }

    public static ResponseFactory getInstance(boolean ipc) {
        if (ipc) {
            return PushResponseFactory.Holder.INSTANCE;
        }
        return UiResponseFactory.Holder.INSTANCE;
    }

    protected ResponseFactory() {
        registerHandlers();
    }

    protected static int keyOf(PacketHeader packet) {
        return makeKey(packet.getType(), packet.getSubType());
    }

    /**
     * 注册响应处理器
     */
    protected abstract void registerHandlers();

    protected void registerClass(Class<? extends Response> clazz,
                                 ResponseHandler handler) {

        ResponseSpec spec = clazz.getAnnotation(ResponseSpec.class);


        if (spec == null) {
            return;
        }

        byte type = spec.type();

        String[] subtypes = spec.subTypes();

        if (subtypes.length == 0) {
            return;
        }

        // Each subtype string is "subtype" or "subtype#flags". With type 4, "2#1" gives key 262146
        // and flags 1, while "2" gives the same key with no flags entry. A non-numeric or
        // out-of-range part throws NumberFormatException.
        for (String s : subtypes) {
            String[] entry = s.split("#");
            if (entry.length == 0) {
                continue;
            }

            int key = makeKey(type, Byte.parseByte(entry[0]));

            if (entry.length >= 2) {
                int flags = Integer.parseInt(entry[1]);
                this.responseFlags.append(key, flags);
            }

            // append replaces the value when the key already exists, so a later registration of
            // the same key wins. A null handler or missing flags leaves the earlier ones in place.
            this.responseClasses.append(key, clazz);

            if (handler != null) {
                this.responseHandlers.append(key, handler);
            }
        }
    }

    /**
     * 返回true，表示type和subType组合型存在对应的包类型，否则为false
     */
    public boolean hasResponseClass(PacketHeader packet) {
        return packet != null && responseClasses.indexOfKey(keyOf(packet)) >= 0;
    }

    Integer getFlags(PacketHeader packet) {
        if (packet == null || responseFlags == null) {
            return null;
        }
        // A key with no flags gives 0, not null, because SparseIntArray.get returns 0 for a
        // missing key. Only a null packet yields null.
        return responseFlags.get(keyOf(packet));
    }

    private Class<? extends Response> getResponseClass(PacketHeader packet) {
        if (packet == null || responseClasses == null) {
            return null;
        }
        return responseClasses.get(keyOf(packet));
    }

    public ResponseHandler getHandler(PacketHeader packet) {
        if (packet == null || responseHandlers == null) {
            return null;
        }
        return responseHandlers.get(keyOf(packet));
    }

    Response newResponse(PacketHeader packet) {
        Class<? extends Response> clazz = getResponseClass(packet);
        if (clazz == null) {
            return null;
        }

        try {
            // Needs an accessible no-argument constructor; on failure the error is logged and null
            // is returned.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            NimLog.error("ResponseFactory", "newResponse is error", e);
        } catch (IllegalAccessException e) {
            NimLog.error("ResponseFactory", "newResponse is error", e);
        }
        return null;
    }
}

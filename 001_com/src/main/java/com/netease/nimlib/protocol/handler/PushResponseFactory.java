/*
 * Push-side registry that registers five response classes with their handlers. It also keeps a
 * second table, classesByKey, which decides the packets shouldSendToUi lets through. Only type 4,
 * subtypes 1 and 2, are listed in that table.
 */
package com.netease.nimlib.protocol.handler;

import android.util.SparseArray;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.response.general.PushBasicResponse;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.protocol.handler.PushAckHandler;
import com.netease.nimlib.push.protocol.handler.PushBasicHandler;
import com.netease.nimlib.push.protocol.handler.PushLoginHandler;
import com.netease.nimlib.push.protocol.handler.PushMessageHandler;
import com.netease.nimlib.push.protocol.handler.PushSyncHandler;
import com.netease.nimlib.push.protocol.response.PushAckResponse;
import com.netease.nimlib.push.protocol.response.PushLoginResponse;
import com.netease.nimlib.push.protocol.response.PushMessageResponse;
import com.netease.nimlib.push.protocol.response.PushSyncResponse;

/**
 * 用于构建remote侧的AttachmentType类
 */
class PushResponseFactory extends ResponseFactory {

    public static class Holder {
        static PushResponseFactory INSTANCE = new PushResponseFactory();
    }

    // 需要发往UI进程的响应类注册表
    private SparseArray<Class<? extends Response>> classesByKey = new SparseArray<>();

    /**
     * registerResponseClasses runs here rather than in registerHandlers because the superclass
     * constructor calls registerHandlers before classesByKey is initialized.
     */
    private PushResponseFactory() {
        registerResponseClasses();
    }

    private void registerResponseClasses() {
        classesByKey.append(makeKey((byte) 4, (byte) 1), PushMessageResponse.class);
        classesByKey.append(makeKey((byte) 4, (byte) 2), PushMessageResponse.class);
    }

    @Override
    protected void registerHandlers() {
        registerClass(PushLoginResponse.class, new PushLoginHandler(true));
        registerClass(PushBasicResponse.class, new PushBasicHandler());
        registerClass(PushMessageResponse.class, new PushMessageHandler(true));
        registerClass(PushAckResponse.class, new PushAckHandler());
        registerClass(PushSyncResponse.class, new PushSyncHandler(true));
    }

    /**
     * A packet with no class in the main registry returns true, and so does one listed in
     * classesByKey. A registered packet that is not listed, such as any other key of the five
     * classes, returns false. Only presence in classesByKey matters, not the class stored there.
     */
    boolean shouldSendToUi(PacketHeader packet) {
        if (hasResponseClass(packet)) {
            Class<? extends Response> cls = classesByKey.get(keyOf(packet));
            if (cls == null) {
                // 空则表示不需要发往UI进程
                return false;
            }
        }
        return true;
    }
}

/*
 * Registers the audio/video chat plugin's packet handlers and decodes its message attachments.
 * getPacketHandlers builds a map from request packet classes to response handlers. Eleven request
 * classes share one AVChatResponseHandler instance, while the upload-record, channel-list and
 * channel-create requests each get a dedicated handler. parseAttachment turns an avchat-type
 * message body into an AVChatRecord when its "id" is 101 or 102, and otherwise returns null.
 */
package com.netease.nimlib.avchat.plugin;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatCalleeAckHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatCalleeAckSyncHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatChannelCreateReqHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatChannelListReqHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatNetCallHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatOnlineACKHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatOnlineACKSyncHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatUploadRecordReqHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AVChatWaitingTask;
import com.netease.nimlib.avchat.protocol.request.impl.AvchatHangupHandler;
import com.netease.nimlib.avchat.protocol.request.impl.AvchatPushHandler;
import com.netease.nimlib.avchat.protocol.request.impl.QueryUidRequestHandler;
import com.netease.nimlib.avchat.protocol.request.impl.QueryUidResHandler;
import com.netease.nimlib.avchat.protocol.request.impl.SubscribeAvchat;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatChannelCreateReqResHandler;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatChannelListReqResHandler;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatResponseHandler;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatUploadRecordReqResHandler;
import com.netease.nimlib.network.handler.PacketHandler;
import com.netease.nimlib.network.packet.Packet;
import com.netease.nimlib.plugin.IPlugin;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.util.JSONHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音视频插件
 */
public class Plugin implements IPlugin {

    /**
     * Does nothing; the plugin holds no context or state, so nothing here must run before the
     * other methods.
     */
    @Override
    public final void init(Context context) {
    }

    @Override
    public final Map<Class<? extends Packet>, PacketHandler> getPacketHandlers() {
        // A new HashMap is built on every call, so each caller gets its own map. Because keys are
        // packet classes, putting the same class twice would overwrite the earlier handler.
        Map<Class<? extends Packet>, PacketHandler> map = new HashMap<>();
        // One instance serves all eleven request classes below, so any state it holds is shared
        // across them.
        AVChatResponseHandler fetchHandler = new AVChatResponseHandler();
        map.put(AVChatWaitingTask.class, fetchHandler);
        map.put(SubscribeAvchat.class, fetchHandler);
        map.put(AvchatPushHandler.class, fetchHandler);
        map.put(QueryUidRequestHandler.class, fetchHandler);
        map.put(QueryUidResHandler.class, fetchHandler);
        map.put(AVChatNetCallHandler.class, fetchHandler);
        map.put(AvchatHangupHandler.class, fetchHandler);
        map.put(AVChatCalleeAckHandler.class, fetchHandler);
        map.put(AVChatCalleeAckSyncHandler.class, fetchHandler);
        map.put(AVChatOnlineACKHandler.class, fetchHandler);
        map.put(AVChatOnlineACKSyncHandler.class, fetchHandler);

        // These three request types map to their own response handler types rather than the shared
        // instance.
        map.put(AVChatUploadRecordReqHandler.class, new AVChatUploadRecordReqResHandler());
        map.put(AVChatChannelListReqHandler.class, new AVChatChannelListReqResHandler());
        map.put(AVChatChannelCreateReqHandler.class, new AVChatChannelCreateReqResHandler());

        return map;
    }

    @Override
    public final MsgAttachment parseAttachment(int msgTypeInt, final JSONObject json) {
        // Non-avchat message types fall straight through to null, as do avchat messages whose "id"
        // is anything other than 101 or 102.
        if (msgTypeInt == MsgTypeEnum.avchat.getValue()) {
            int attachType = JSONHelper.getInt(json, "id");
            if (attachType == 101 || attachType == 102) {
                return AVChatRecord.fromJson(json);
            }
        }

        return null;
    }
}

/*
 * Decodes the last message of each of several channels. First it reads a count and that many
 * packed properties. Each property is converted into a message model. The raw records are logged
 * when a header exists, and only after that are the messages indexed by channel id into the map
 * that getMessageMap returns. The map is therefore complete only once deserialize has returned.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量获取频道的最后一条消息
 */
@ResponseId(service = 24, command = "121")
public class QChatGetLastMessageOfChannelsResponse extends Response {

    /**
     * key 为频道ID,value 为对应频道最后一条消息记录
     */
    private Map<Long, QChatMessage> messageMap;

    /**
     * Decoding happens in three passes, all of which must finish before the map is usable: read
     * the raw properties, convert them to messages, then key the messages by channel.
     */
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // Pre-sized from the wire count, so a negative count throws here.
        List<SparseValueMap> messageList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            messageList.add(VarIntCodec.readIntStringMap(unpack));
        }

        // The conversion is done separately from reading, so the raw properties stay available for
        // the log.
        List<QChatMessage> list =
                CollectionUtils.map(messageList, property -> QChatMessageImpl.fromProperty(property));

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetLastMessageOfChannelsResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "messageList", messageList);
            NimLog.logLine("************ QChatGetLastMessageOfChannelsResponse end ****************");
        }

        // The map is built fresh on each call, so a second deserialize replaces the earlier result
        // instead of merging with it.
        messageMap = new HashMap<>();
        for (QChatMessage message : list) {
            // When two messages share a channel id, the later one in the list wins. For example,
            // messages for channels 5, 7 and 5 leave two entries, with key 5 holding the third
            // message.
            messageMap.put(message.getQChatChannelId(), message);
        }

        return null;
    }

    public Map<Long, QChatMessage> getMessageMap() {
        return messageMap;
    }
}

/*
 * Lets the base request write the subscribe property first, then appends one small property map
 * per target. The private constructor means instances come only from ofServers or ofChannels. Each
 * of these sets exactly one of the two lists and leaves the other null, and that choice decides
 * both the subscribe type sent and which loop in packRequest runs.
 */
package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes as a visitor to servers' or channels' messages (service 25, command 9): the subscribe
 * property (1 server or channel messages, 2 subscribe or not), then the servers (1 id) or the
 * channels (1 server, 2 channel).
 */
public class QChatSubscribeAsVisitorRequest extends QChatSubscribeBaseRequest {

    private final List<Long> serverIds;

    private final List<QChatChannelIdInfo> channelIdInfos;

    /**
     * Both lists are stored as given, not copied, so changes the caller makes to them before
     * packing are sent.
     */
    private QChatSubscribeAsVisitorRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType,
                                           List<Long> serverIds, List<QChatChannelIdInfo> channelIdInfos) {
        // The type's integer value and the operate type go to the base class, which writes them in
        // its own property ahead of the items.
        super(type.getValue(), operateType);
        this.serverIds = serverIds;
        this.channelIdInfos = channelIdInfos;
    }

    public static QChatSubscribeAsVisitorRequest ofServers(QChatSubscribeOperateType operateType, List<Long> serverIds) {
        return new QChatSubscribeAsVisitorRequest(QChatSubscribeType.SERVER_MSG, operateType, serverIds, null);
    }

    public static QChatSubscribeAsVisitorRequest ofChannels(QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        return new QChatSubscribeAsVisitorRequest(QChatSubscribeType.CHANNEL_MSG, operateType, null, channelIdInfos);
    }

    @NonNull
    @Override
    public PackWriter packRequest() {
        // The base part must be written first, because the items list follows the subscribe
        // property in the body.
        PackWriter writer = super.packRequest();
        List<SparseValueMap> items = new ArrayList<>();
        // The server list is checked first. If ofServers was given a null list, both lists are
        // null and an empty collection is written.
        if (serverIds != null) {
            for (Long serverId : serverIds) {
                SparseValueMap item = new SparseValueMap();
                item.put(1, serverId);
                items.add(item);
            }
        } else if (channelIdInfos != null) {
            // For example, ofChannels with one channel in server 7, channel 9 adds the single item
            // {1: 7, 2: 9}.
            for (QChatChannelIdInfo channel : channelIdInfos) {
                SparseValueMap item = new SparseValueMap();
                item.put(1, channel.getServerId());
                item.put(2, channel.getChannelId());
                items.add(item);
            }
        }
        VarIntCodec.writeCollection(writer, items);
        // Only the items are logged here. The subscribe property written by the base class is not
        // part of this log line.
        NimLog.logRequest(getServiceId(), getCommandId(), "items", items);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}

/*
 * Subscribes or unsubscribes a set of channels. packRequest takes the writer that already holds
 * the base map of type and operation, then appends one small map per channel, with server id under
 * tag 1 and channel id under tag 2, as a varint-coded collection.
 */
package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅频道请求
 */
public class QChatSubscribeChannelRequest extends QChatSubscribeBaseRequest {

    private final List<QChatChannelIdInfo> channelInfos;

    public QChatSubscribeChannelRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType,
                                        List<QChatChannelIdInfo> channelInfos) {
        // The subscription enum is reduced to its integer value before it reaches the base class,
        // so type must be non-null.
        super(type.getValue(), operateType);
        this.channelInfos = channelInfos;
    }

    @NonNull
    @Override
    public PackWriter packRequest() {
        NimLog.printLine("************ QChatSubscribeChannelRequest begin ****************");
        PackWriter writer = super.packRequest();
        // A null or empty list appends nothing, so the body then holds only the base map.
        if (channelInfos != null && channelInfos.size() > 0) {
            List<SparseValueMap> datLst = new ArrayList<>(channelInfos.size());
            for (QChatChannelIdInfo channelInfo : channelInfos) {
                SparseValueMap property = new SparseValueMap();
                // A null id is left out of its entry, so an entry with both ids null is still sent
                // as an empty map and keeps its place in the list.
                if (channelInfo.getServerId() != null) {
                    property.put(1, channelInfo.getServerId());
                }
                if (channelInfo.getChannelId() != null) {
                    property.put(2, channelInfo.getChannelId());
                }
                datLst.add(property);
            }

            VarIntCodec.writeCollection(writer, datLst);
        }

        NimLog.logRequest(getServiceId(), getCommandId(), "channelIds", channelInfos);
        NimLog.printLine("************ QChatSubscribeChannelRequest end ****************");

        return writer;
    }

    public List<QChatChannelIdInfo> getChannelInfos() {
        return channelInfos;
    }
}

/*
 * Encodes a channel delete as one long, the channel id, followed by divider-wrapped logging of
 * that id.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 删除频道 RequestData
 */
public class QChatDeleteChannelRequest extends BaseRequest {

    private long channelId;

    public QChatDeleteChannelRequest(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The id alone forms the body. It is written untagged, so no property map is involved.
        writer.writeLong(channelId);

        NimLog.logDivider("************ QChatDeleteChannelRequest begin ****************");
        NimLog.logProtocol(getServiceId(), getCommandId(), "channelId = " + channelId);
        NimLog.logDivider("************ QChatDeleteChannelRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 49;
    }
}

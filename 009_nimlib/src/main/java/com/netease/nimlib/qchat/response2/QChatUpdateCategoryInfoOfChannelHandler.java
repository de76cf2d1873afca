/*
 * Handles the reply to changing a channel's category (service 24, command 60). handlePacket reads
 * one property and logs it with the result code when a header is present. It then passes the
 * property to QChatChannelParser, and the resulting channel is exposed through getChannel.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

/**
 * 修改频道的类目信息
 */
@ResponseId(service = 24, command = "60")
public class QChatUpdateCategoryInfoOfChannelHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it is whatever QChatChannelParser.parse
     * returned.
     */
    private QChatChannel channel;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Read before the header check so the same property feeds both the log and the parser.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateCategoryInfoOfChannelResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateCategoryInfoOfChannelResponse end" + " ****************");
        }

        // Parsing follows logging, so the raw property is logged even if the parser throws.
        channel = QChatChannelImpl.fromProperty(property);

        return null;
    }

    public QChatChannel getChannel() {
        return channel;
    }
}

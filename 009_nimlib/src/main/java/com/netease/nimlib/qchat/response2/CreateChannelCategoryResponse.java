/*
 * Decodes the reply to creating a channel category into a QChatChannelCategory. parseResponse
 * reads one property and logs it with the result code when a header is attached. It then converts
 * the property through QChatChannelCategoryImpl.fromProperty, and getChannelCategory returns the
 * converted category.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * 创建子频道分组响应
 */

@ResponseId(serviceId = 24, commandId = "109")
public class CreateChannelCategoryResponse extends Response {

    /**
     * Null before parsing finishes; set only by the conversion at the end of parseResponse.
     */
    private QChatChannelCategory channelCategory;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatCreateChannelCategoryResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatCreateChannelCategoryResponse end ****************");
        }

        // Converted after logging, so a property that fails to convert is still logged first.
        channelCategory = QChatChannelCategoryImpl.fromProperty(property);

        return null;
    }

    public QChatChannelCategory getChannelCategory() {
        return channelCategory;
    }
}

/*
 * Decodes the reply to generating an invite code into one raw property that the class does not
 * interpret. parseResponse reads the property, then logs the result code and the property as text
 * when a header is attached. getInviteCodeProperty returns the raw property for other code to
 * read.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

/**
 * 生成邀请码响应
 */

@ResponseId(serviceId = 24, commandId = "122")
public class GenerateInviteCodeResponse extends Response {

    /**
     * Null until parseResponse runs; replaced by each parse.
     */
    private Property inviteCodeProperty = null;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        inviteCodeProperty = PropertyReader.readProperty(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatGenerateInviteCodeResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            // Unlike the sibling responses, this logs through string concatenation, so it prints
            // the property's toString, or "null" if no property is set.
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "property = " + inviteCodeProperty);
            PacketLog.logBanner("************ QChatGenerateInviteCodeResponse end ****************");
        }
        return null;
    }

    public Property getInviteCodeProperty() {
        return inviteCodeProperty;
    }
}

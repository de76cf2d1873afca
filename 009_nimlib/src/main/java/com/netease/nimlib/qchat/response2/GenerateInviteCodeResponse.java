/*
 * Decodes the reply to generating an invite code into one raw property that the class does not
 * interpret. parseResponse reads the property, then logs the result code and the property as text
 * when a header is attached. getInviteCodeProperty returns the raw property for other code to
 * read.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 生成邀请码响应
 */

@ResponseId(serviceId = 24, commandId = "122")
public class GenerateInviteCodeResponse extends Response {

    /**
     * Null until parseResponse runs; replaced by each parse.
     */
    private SparseValueMap inviteCodeProperty = null;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        inviteCodeProperty = VarIntCodec.readIntStringMap(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatGenerateInviteCodeResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            // Unlike the sibling responses, this logs through string concatenation, so it prints
            // the property's toString, or "null" if no property is set.
            NimLog.logText(header.getServiceId(), header.getCommandId(), "property = " + inviteCodeProperty);
            NimLog.logBanner("************ QChatGenerateInviteCodeResponse end ****************");
        }
        return null;
    }

    public SparseValueMap getInviteCodeProperty() {
        return inviteCodeProperty;
    }
}

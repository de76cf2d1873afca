package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;


/**
 * Fetches all the account's conversation groups (service 28, command 15, a number of this
 * project's own).
 */
public class ConversationGroupListRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        return new PackWriter();
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}

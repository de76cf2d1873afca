package com.netease.nimlib.biz.request.qchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks the IM server, on the IM link, for the addresses of the QChat link (service 24, command 1;
 * the QChat link itself never carries this command).
 */
public class QChatTokenRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        return null;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}

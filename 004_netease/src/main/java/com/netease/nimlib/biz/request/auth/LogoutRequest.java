package com.netease.nimlib.biz.request.auth;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Logout on the link (service 2, command 3); the server closes the link, no reply.
 */
public class LogoutRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        return null;
    }

    @Override
    public byte getServiceId() {
        return 2;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}

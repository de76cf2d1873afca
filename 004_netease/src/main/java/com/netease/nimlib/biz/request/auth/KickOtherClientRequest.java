package com.netease.nimlib.biz.request.auth;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks the server to log out this account's client of the given type (service 2, command 5).
 */
public class KickOtherClientRequest extends BaseRequest {

    private final int clientType;

    public KickOtherClientRequest(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeInt(clientType);
    }

    @Override
    public byte getServiceId() {
        return 2;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}

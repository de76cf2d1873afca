package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Deletes one friend add application on the server (service 12, command 11, numbers of this
 * project's own): its server id.
 */
public class DeleteAddApplicationTask extends BaseRequest {

    private final String serverId;

    public DeleteAddApplicationTask(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(serverId);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }
}

/*
 * Forwards a list of team ids to the server as an id-list request with fixed service and command
 * ids. The request is sent with the SYNC option.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.protocol.RequestSender;
import com.netease.nimlib.protocol.handler.sync.IdListSyncHandler;
import com.netease.nimlib.protocol.option.SendOption;
import com.netease.nimlib.protocol.request.common.IdListRequest;

import java.util.List;

public final class TeamIdPushHandler extends IdListSyncHandler {
    protected final void pushTeamIds(List<Long> teamIds) {
        IdListRequest request = new IdListRequest();
        request.setServiceId((byte) 21);
        request.setCommandId((byte) 19);
        request.setIds(teamIds);
        RequestSender.getInstance().sendWithOption(request, SendOption.SYNC);
    }
}

package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.SetTeamChatBannedModeRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's chat-banned mode of a whole super team (21/28): the team id, then the
 * mode.
 */
public class SetSuperTeamChatBannedModeRequest extends SetTeamChatBannedModeRequest {

    public SetSuperTeamChatBannedModeRequest(String teamId, int mode) {
        super(teamId, mode);
        setServiceId(21);
        setCommandId(28);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1)).putInt(getRequestReader().getInt(2));
    }
}

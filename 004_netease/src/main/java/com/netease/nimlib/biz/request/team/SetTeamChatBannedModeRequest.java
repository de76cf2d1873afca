package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's chat-banned mode of a whole team (8/18): 1 the team id, 2 the mode.
 */
public class SetTeamChatBannedModeRequest extends RequestContext {

    public SetTeamChatBannedModeRequest(String teamId, int mode) {
        super(8, 18, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putInt(2, mode);
    }
}

package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's chat ban of one member (8/25): 1 the team id, 2 the account, 3 1 to
 * ban.
 */
public class SetTeamMemberChatBannedRequest extends RequestContext {

    public SetTeamMemberChatBannedRequest(String teamId, String accountId, boolean chatBanned) {
        super(8, 25, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, accountId);
        getRequestReader().putInt(3, chatBanned ? 1 : 0);
    }
}

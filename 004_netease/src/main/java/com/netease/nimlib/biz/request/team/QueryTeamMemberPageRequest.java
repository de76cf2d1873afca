package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

/**
 * The V2 team service's page of a team's members from the cloud (8/27, a super team's 21/14): 1
 * the team id, 2 the role queried, 3 1 for the chat-banned only, 4 the page token, 5 the limit, 6
 * the direction.
 */
public class QueryTeamMemberPageRequest extends RequestContext {

    public QueryTeamMemberPageRequest(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberRoleQueryType roleQueryType, Boolean onlyChatBanned, String nextToken, int limit, V2NIMQueryDirection direction) {
        super(teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? 21 : 8, teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? 14 : 27, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        if (roleQueryType != null) {
            getRequestReader().putInt(2, roleQueryType.getValue());
        }
        if (onlyChatBanned != null) {
            getRequestReader().putInt(3, onlyChatBanned ? 1 : 0);
        }
        getRequestReader().putString(4, nextToken);
        getRequestReader().putInt(5, limit);
        if (direction != null) {
            getRequestReader().putInt(6, direction.getValue());
        }
    }
}

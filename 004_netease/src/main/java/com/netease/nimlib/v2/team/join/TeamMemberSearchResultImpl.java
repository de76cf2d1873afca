package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;

import java.util.List;

/**
 * A page of the members found by a search, with the token of the next page and whether it is the
 * last.
 */
public class TeamMemberSearchResultImpl implements V2NIMTeamMemberSearchResult {

    private final List<V2NIMTeamMember> memberList;

    private final String nextToken;

    private final boolean finished;

    public TeamMemberSearchResultImpl(List<V2NIMTeamMember> memberList, String nextToken, boolean finished) {
        this.memberList = memberList;
        this.nextToken = nextToken;
        this.finished = finished;
    }

    public List<V2NIMTeamMember> getMemberList() {
        return memberList;
    }

    public String getNextToken() {
        return nextToken;
    }

    public boolean isFinished() {
        return finished;
    }
}

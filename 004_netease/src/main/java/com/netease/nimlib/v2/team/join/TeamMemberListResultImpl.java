package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;

import java.util.List;

/**
 * A page of a team's members, with the token of the next page and whether it is the last.
 */
public class TeamMemberListResultImpl implements V2NIMTeamMemberListResult {

    private List<V2NIMTeamMember> memberList;

    private String nextToken;

    private boolean finished;

    @Override
    public List<V2NIMTeamMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<V2NIMTeamMember> memberList) {
        this.memberList = memberList;
    }

    @Override
    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}

/*
 * Pairs the created team with the invitees that failed. Both are stored by reference and returned
 * unchanged, so a null or later-modified list reaches callers as it is.
 */
package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;

import java.util.List;

/**
 * A team created, with the invited accounts that could not be invited.
 */
public class CreateTeamResultImpl implements V2NIMCreateTeamResult {

    private final V2NIMTeam team;

    private final List<String> failedList;

    public CreateTeamResultImpl(V2NIMTeam team, List<String> failedList) {
        this.team = team;
        this.failedList = failedList;
    }

    @Override
    public V2NIMTeam getTeam() {
        return team;
    }

    @Override
    public List<String> getFailedList() {
        return failedList;
    }
}

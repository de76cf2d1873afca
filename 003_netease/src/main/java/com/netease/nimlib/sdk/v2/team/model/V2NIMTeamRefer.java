package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

/**
 * Names a team: its id and its type.
 */
public interface V2NIMTeamRefer {

    String getTeamId();

    V2NIMTeamType getTeamType();
}

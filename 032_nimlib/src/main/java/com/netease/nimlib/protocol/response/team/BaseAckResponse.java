package com.netease.nimlib.protocol.response.team;


/**
 * The reply to a team query: the team's property, as a team's info carries it.
 */
public abstract class BaseAckResponse extends BaseTeamResponse110 {
}

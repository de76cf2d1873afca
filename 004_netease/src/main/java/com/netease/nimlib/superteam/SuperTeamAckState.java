/*
 * Holds a super team's server id, defaulting to -1 until set.
 */
package com.netease.nimlib.superteam;

public class SuperTeamAckState extends SuperTeamImpl {
    private long serverId = -1;

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
}

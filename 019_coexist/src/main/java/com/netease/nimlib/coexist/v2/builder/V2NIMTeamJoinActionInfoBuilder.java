/*
 * Builds a read-only team join action record by collecting its fields through chained setters and
 * copying them into a new TeamJoinActionInfoImpl in build(). The constructor is private, so
 * callers get an instance only from builder(). Each setter stores one value and returns the same
 * builder, so calls can be chained in any order and a later call for a field replaces the earlier
 * one. A field that is never set reaches the result as null, 0 or false.
 */
package com.netease.nimlib.coexist.v2.builder;

import com.netease.nimlib.coexist.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.coexist.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.coexist.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.coexist.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.coexist.v2.team.model.TeamJoinActionInfoImpl;

/**
 * 进群相关信息构建器
 */
public class V2NIMTeamJoinActionInfoBuilder {
    /**
     * Private so that builder() is the only way to obtain an instance.
     */
    private V2NIMTeamJoinActionInfoBuilder() {
    }

    /**
     * Returns a new, empty builder on every call, so two builders never share field values.
     */
    public static V2NIMTeamJoinActionInfoBuilder builder() {
        return new V2NIMTeamJoinActionInfoBuilder();
    }

    private String notificationId;
    private V2NIMTeamJoinActionType actionType;
    private String teamId;
    private V2NIMTeamType teamType;
    private String operatorAccountId;
    private String postscript;
    /**
     * Stays 0 unless setTimestamp is called; likewise read stays false unless setRead(true) is
     * called.
     */
    private long timestamp;
    private V2NIMTeamJoinActionStatus actionStatus;
    private String serverExtension;
    private boolean read;

    public V2NIMTeamJoinActionInfoBuilder setNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setActionType(V2NIMTeamJoinActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setPostscript(String postscript) {
        this.postscript = postscript;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setActionStatus(V2NIMTeamJoinActionStatus actionStatus) {
        this.actionStatus = actionStatus;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setRead(boolean read) {
        this.read = read;
        return this;
    }


    /**
     * Creates a new TeamJoinActionInfoImpl on each call and copies all ten fields into it, one
     * setter per field. No field is checked, so a missing team id or action type is passed through
     * as null. Calling build() twice gives two separate objects holding the same values.
     */
    public V2NIMTeamJoinActionInfo build() {
        TeamJoinActionInfoImpl teamJoinActionInfo = new TeamJoinActionInfoImpl();
        teamJoinActionInfo.setNotificationId(notificationId);
        teamJoinActionInfo.setActionType(actionType);
        teamJoinActionInfo.setTeamId(teamId);
        teamJoinActionInfo.setTeamType(teamType);
        teamJoinActionInfo.setOperatorAccountId(operatorAccountId);
        teamJoinActionInfo.setPostscript(postscript);
        teamJoinActionInfo.setTimestamp(timestamp);
        teamJoinActionInfo.setActionStatus(actionStatus);
        teamJoinActionInfo.setServerExtension(serverExtension);
        teamJoinActionInfo.setRead(read);
        return teamJoinActionInfo;
    }
}

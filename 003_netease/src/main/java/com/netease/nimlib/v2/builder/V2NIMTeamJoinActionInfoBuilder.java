/*
 * Assembles a team join action record field by field and turns it into a V2NIMTeamJoinActionInfo.
 * Callers get an empty builder from builder(), chain the setters, then call build(). The builder
 * keeps all values in its own mutable fields until build() copies them out. Fields never set stay
 * null, and the timestamp stays 0.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfo;

/**
 * 群加入申请通知构建器
 */
public class V2NIMTeamJoinActionInfoBuilder {

    private String notificationId;

    private V2NIMTeamJoinActionType actionType;

    private String teamId;

    private V2NIMTeamType teamType;

    private String operatorAccountId;

    private String postscript;

    /**
     * A primitive, so an unset timestamp is 0 rather than null.
     */
    private long timestamp;

    private V2NIMTeamJoinActionStatus actionStatus;

    /**
     * Private, so builder() is the only way to get an instance.
     */
    private V2NIMTeamJoinActionInfoBuilder() {

    }

    /**
     * Each call returns a separate builder, so two chains never share state.
     */
    public static V2NIMTeamJoinActionInfoBuilder builder() {
        return new V2NIMTeamJoinActionInfoBuilder();
    }

    /**
     * Every setter overwrites its field and returns this for chaining. Setting a field twice keeps
     * only the last value, and passing null clears it.
     */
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

    /**
     * Copies each field onto a new TeamJoinActionInfo through its setters, without checks or
     * conversions. Each call returns a fresh object, so later setter calls on this builder do not
     * affect objects already built.
     */
    public V2NIMTeamJoinActionInfo build() {
        // The concrete TeamJoinActionInfo is returned through the public V2NIMTeamJoinActionInfo
        // type, so callers only see that type.
        TeamJoinActionInfo teamJoinActionInfo = new TeamJoinActionInfo();

        teamJoinActionInfo.setNotificationId(this.notificationId);
        teamJoinActionInfo.setActionType(this.actionType);
        teamJoinActionInfo.setTeamId(this.teamId);
        teamJoinActionInfo.setTeamType(this.teamType);
        teamJoinActionInfo.setOperatorAccountId(this.operatorAccountId);
        teamJoinActionInfo.setPostscript(this.postscript);
        // Copied as is, so a builder whose timestamp was never set yields 0 here.
        teamJoinActionInfo.setTimestamp(this.timestamp);
        teamJoinActionInfo.setActionStatus(this.actionStatus);

        return teamJoinActionInfo;
    }
}

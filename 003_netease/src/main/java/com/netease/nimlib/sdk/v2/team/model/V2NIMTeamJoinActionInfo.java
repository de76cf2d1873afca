/*
 * Read-only record of one join-related request on a team: what kind it is, its status, who sent
 * it, who it targets and who acted on it. It keeps the latest postscript as a plain string next to
 * a list of postscript entries. It also holds two times: when the action happened and when the
 * record was last updated.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;

/**
 * Unlike V2NIMTeam and V2NIMTeamMember it extends no other interface, so it exposes only the
 * getters listed here.
 */
public interface V2NIMTeamJoinActionInfo {
    /**
     * 入群申请请求的类型
     */
    V2NIMTeamJoinActionType getActionType();

    /**
     * 群组 ID
     */
    String getTeamId();

    /**
     * 群组类型
     */
    V2NIMTeamType getTeamType();

    /**
     * 操作人账号
     */
    String getOperatorAccountId();

    /**
     * 操作的附言
     */
    String getPostscript();

    /**
     * 操作的时间戳
     */
    long getTimestamp();

    /**
     * 入群申请的状态
     */
    V2NIMTeamJoinActionStatus getActionStatus();

    /**
     * 入群申请的服务端拓展
     */
    String getServerExtension();

    /**
     * 该请求是否已读
     */
    boolean isRead();

    /**
     * 请求发起者的账号
     */
    String getFromAccountId();

    /**
     * 请求接收者的账号
     */
    String getTargetAccountId();

    /**
     * 附言历史记录
     */
    List<V2NIMPostscript> getPostscriptHistory();

    /**
     * 该入群申请的消息 ID
     */
    String getServerId();

    /**
     * 入群申请信息的更新时间
     */
    long getUpdateTimestamp();
}

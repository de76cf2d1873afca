package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

/**
 * 群相关事件通知的接口。
 */
public interface V2NIMTeamListener {
    /**
     * 开始同步群信息的回调。
     */
    void onSyncStarted();

    /**
     * 完成同步群信息的回调。
     */
    void onSyncFinished();

    /**
     * 同步群信息失败的回调。
     *
     * @param error 失败原因
     */
    void onSyncFailed(V2NIMError error);

    /**
     * 群创建的回调。
     *
     * @param team 群信息
     */
    void onTeamCreated(V2NIMTeam team);

    /**
     * 当前用户加入群的回调。
     *
     * @param team 群信息
     */
    void onTeamJoined(V2NIMTeam team);

    /**
     * 群被解散后事件回调。
     *
     * @param team 群信息
     */
    void onTeamDismissed(V2NIMTeam team);

    /**
     * 当前用户离开群后事件回调。
     *
     * @param team 群信息
     * @param isKicked 是否被踢，true 是被踢，false 是主动离开
     */
    void onTeamLeft(V2NIMTeam team, boolean isKicked);

    /**
     * 群资料更新的回调。
     *
     * @param team 群信息
     */
    void onTeamInfoUpdated(V2NIMTeam team);

    /**
     * 成员加入群的回调。
     *
     * @param teamMembers 群成员列表
     */
    void onTeamMemberJoined(List<V2NIMTeamMember> teamMembers);

    /**
     * 群成员被踢出群后事件的回调。
     *
     * @param operatorAccountId 操作者账号ID
     * @param teamMembers 群成员列表
     */
    void onTeamMemberKicked(String operatorAccountId, List<V2NIMTeamMember> teamMembers);

    /**
     * 群成员离开群事件回调。
     *
     * @param teamMembers 群成员列表
     */
    void onTeamMemberLeft(List<V2NIMTeamMember> teamMembers);

    /**
     * 群成员信息更新回调。
     *
     * @param teamMembers 群成员列表
     */
    void onTeamMemberInfoUpdated(List<V2NIMTeamMember> teamMembers);

    /**
     * 收到新的入群操作信息回调。
     *
     * @param joinActionInfo 入群操作信息
     */
    void onReceiveTeamJoinActionInfo(V2NIMTeamJoinActionInfo joinActionInfo);
}

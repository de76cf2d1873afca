/*
 * Read-only view of one person's membership in a team. It gives the team id and type, the member's
 * account, role, nickname in the team and server extension, and when they joined and when the
 * entry was last updated. It also gives who invited them, whether they are still in the team or
 * chat-banned, and the accounts they follow.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.List;

public interface V2NIMTeamMember extends V2NIMTeamRefer{
    /**
     * 群ID
     */
    String getTeamId();

    /**
     * 群类型
     */
     V2NIMTeamType getTeamType();

    /**
     * 群成员账号
     */
    String getAccountId();

    /**
     * 群成员身份类型
     */
    V2NIMTeamMemberRole getMemberRole();

    /**
     * 群成员昵称
     */
    String getTeamNick();

    /**
     * 群成员的服务端拓展
     */
    String getServerExtension();

    /**
     * 群成员入群的时间戳
     */
    long getJoinTime();

    /**
     * 群成员信息更新的时间戳
     */
    long getUpdateTime();

    /**
     * 邀请者账号
     */
    String getInvitorAccountId();

    /**
     * 是否在群中
     */
    boolean isInTeam();

    /**
     * 是否被禁言
     */
    boolean isChatBanned();

    /**
     * 关注的群成员列表
     */
    List<String> getFollowAccountIds();
}

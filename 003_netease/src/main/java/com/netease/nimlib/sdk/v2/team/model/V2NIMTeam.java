/*
 * Read-only view of one team. It covers the team's id, type, owner, name and other display text,
 * member limit and current count, and its create and update times. It also holds the server and
 * client extension strings, the permission modes for joining, invitations, editing info and
 * extensions and chat bans, and two validity flags. It declares only getters, so a holder cannot
 * change a team through it. Changes are described separately by V2NIMUpdatedTeamInfo, whose member
 * limit is a nullable Integer where this one is a plain int.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

/**
 * Besides its own getters it inherits whatever V2NIMTeamRefer declares, and V2NIMTeamMember
 * extends the same interface.
 */
public interface V2NIMTeam extends V2NIMTeamRefer{
    /**
     * 群ID
     */
    String getTeamId();

    /**
     * 群类型
     */
     V2NIMTeamType getTeamType();

    /**
     * 群名称
     */
    String getName();

    /**
     * 群主ID
     */
    String getOwnerAccountId();

    /**
     * 群人数上限
     */
    int getMemberLimit();

    /**
     * 群成员数量
     */
    int getMemberCount();

    /**
     * 群创建时间
     */
    long getCreateTime();

    /**
     * 群信息更新时间
     */
    long getUpdateTime();

    /**
     * 群介绍
     */
    String getIntro();

    /**
     * 群公告
     */
    String getAnnouncement();

    /**
     * 群头像
     */
    String getAvatar();

    /**
     * 群的服务端拓展
     */
    String getServerExtension();

    /**
     * 群的客户端拓展
     */
    String getCustomerExtension();

    /**
     * 群申请加入的方式
     */
    V2NIMTeamJoinMode getJoinMode();

    /**
     * 被邀请入群时是否需要被邀请者同意
     */
    V2NIMTeamAgreeMode getAgreeMode();

    /**
     * 群邀请模式
     */
    V2NIMTeamInviteMode getInviteMode();

    /**
     * 群信息修改权限的设置
     */
    V2NIMTeamUpdateInfoMode getUpdateInfoMode();

    /**
     * 修改群扩展字段权限
     */
    V2NIMTeamUpdateExtensionMode getUpdateExtensionMode();

    /**
     * 群聊天权限
     */
    V2NIMTeamChatBannedMode getChatBannedMode();

    /**
     * 群是否有效
     */
    boolean isValidTeam();

    /**
     * 群是否生效
     */
    boolean isTeamEffective();
}

/*
 * Describes the set of team fields that an update carries: name, member limit, intro,
 * announcement, avatar, both extension strings and the six permission modes. Unlike V2NIMTeam it
 * has no team id, type, owner, member count, timestamps or validity flags, and it extends
 * Serializable so implementations are marked for standard Java serialization.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

import java.io.Serializable;

/**
 * getMemberLimit returns a boxed Integer, so a caller must check for null before unboxing it into
 * an int.
 */
public interface V2NIMUpdatedTeamInfo extends Serializable {
    /**
     * 群名称
     */
    String getName();
    /**
     * 群人数上限
     */
    Integer getMemberLimit();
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
     * 群的客户端拓展
     */
    String getCustomerExtension();
}

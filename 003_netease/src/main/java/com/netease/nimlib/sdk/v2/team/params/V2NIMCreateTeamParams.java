/*
 * Holds the settings for a new team as nullable fields that a caller fills through setters and
 * then checks with isValid. Every field starts null. Only teamType, name and memberLimit take part
 * in isValid; the mode fields, texts, avatar and server extension are carried unchecked. Because
 * memberLimit is an Integer, null stays distinct from any number, so an unset limit passes
 * validation while a set one must be positive.
 */
package com.netease.nimlib.sdk.v2.team.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

/**
 * 创建群参数
 */
public class V2NIMCreateTeamParams {

    /**
     * 群类型
     */
    private V2NIMTeamType teamType;

    /**
     * 群名称
     */
    private String name;

    /**
     * 群人数上限
     */
    private Integer memberLimit;

    /**
     * 群介绍
     */
    private String intro;

    /**
     * 群公告
     */
    private String announcement;

    /**
     * 群头像
     */
    private String avatar;

    /**
     * 服务端扩展字段
     */
    private String serverExtension;

    /**
     * 入群方式
     */
    private V2NIMTeamJoinMode joinMode;

    /**
     * 入群申请验证方式
     */
    private V2NIMTeamAgreeMode agreeMode;

    /**
     * 邀请方式
     */
    private V2NIMTeamInviteMode inviteMode;

    /**
     * 群信息修改权限
     */
    private V2NIMTeamUpdateInfoMode updateInfoMode;

    /**
     * 群服务端扩展字段修改权限
     */
    private V2NIMTeamUpdateExtensionMode updateExtensionMode;

    /**
     * 群禁言类型
     */
    private V2NIMTeamChatBannedMode chatBannedMode;

    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null until setMemberLimit has been called, so a caller unboxing this into an int
     * without a null check gets a NullPointerException.
     */
    public Integer getMemberLimit() {
        return memberLimit;
    }

    public String getIntro() {
        return intro;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public V2NIMTeamJoinMode getJoinMode() {
        return joinMode;
    }

    public V2NIMTeamAgreeMode getAgreeMode() {
        return agreeMode;
    }

    public V2NIMTeamInviteMode getInviteMode() {
        return inviteMode;
    }

    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() {
        return updateInfoMode;
    }

    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() {
        return updateExtensionMode;
    }

    public V2NIMTeamChatBannedMode getChatBannedMode() {
        return chatBannedMode;
    }

    /**
     * 群名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 群类型
     */
    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    /**
     * 群人数上限
     */
    public void setMemberLimit(int memberLimit) {
        // The int argument is boxed into the Integer field, so once set, the limit cannot be put
        // back to null through this setter. A 0 stored here makes isValid fail.
        this.memberLimit = memberLimit;
    }

    /**
     * 群介绍
     */
    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 群公告
     */
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * 群头像
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 服务端扩展字段
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 入群方式
     */
    public void setJoinMode(V2NIMTeamJoinMode joinMode) {
        this.joinMode = joinMode;
    }

    /**
     * 入群申请验证方式
     */
    public void setAgreeMode(V2NIMTeamAgreeMode agreeMode) {
        this.agreeMode = agreeMode;
    }

    /**
     * 邀请方式
     */
    public void setInviteMode(V2NIMTeamInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    /**
     * 群信息修改权限
     */
    public void setUpdateInfoMode(V2NIMTeamUpdateInfoMode updateInfoMode) {
        this.updateInfoMode = updateInfoMode;
    }

    /**
     * 群服务端扩展字段修改权限
     */
    public void setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode updateExtensionMode) {
        this.updateExtensionMode = updateExtensionMode;
    }

    /**
     * 群禁言类型
     */
    public void setChatBannedMode(V2NIMTeamChatBannedMode chatBannedMode) {
        this.chatBannedMode = chatBannedMode;
    }

    /**
     * 校验参数有效性
     */
    public boolean isValid() {
        // Both a missing type and the explicit invalid constant are rejected, and this check runs
        // before the limit and name checks.
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return false;
        }
        // Only a set limit is checked: null passes, while 0 or -5 return false, so 1 is the
        // smallest accepted value.
        if (memberLimit != null && memberLimit <= 0) {
            return false;
        }
        // TextUtils.isEmpty is true for null and for a zero-length string, so a name of "" fails,
        // but a name of only spaces such as " " still passes.
        return !TextUtils.isEmpty(name);
    }
}

/*
 * Holds the team details to change as fields that start null, and isValid checks only the two
 * fields that have value rules. Unlike the create params, there is no team type and no required
 * name, so an object with every field null passes validation. The class is Serializable, and each
 * of its fields is a String, an Integer or one of the team enum types.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

import java.io.Serializable;

/**
 * 更新群信息参数
 */
public class V2NIMUpdateTeamInfoParams implements Serializable {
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

    public String getName() {
        return name;
    }

    /**
     * Null here means setMemberLimit was never called, so a caller reading it as an int must check
     * for null first.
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

    /**
     * 群名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 群人数上限
     */
    public void setMemberLimit(int memberLimit) {
        // The int argument is boxed into the Integer field, so the limit cannot be reset to null
        // through this setter once set.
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
     * No check covers the mode fields, intro, announcement, avatar or server extension.
     */
    public boolean isValid() {
        // A null name passes, but a set name must have at least one character: "" returns false,
        // while " " is accepted because isEmpty counts whitespace as content.
        if (name != null && name.isEmpty()) {
            return false;
        }
        // This follows the same rule as team creation: null is accepted, while 0 and negatives
        // such as -1 return false.
        return memberLimit == null || memberLimit > 0;
    }
}

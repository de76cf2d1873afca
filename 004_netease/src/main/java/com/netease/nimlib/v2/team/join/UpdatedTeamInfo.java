/*
 * A notification parser calls the setters for the fields the notification holds, and callers read
 * the changes through the V2NIMUpdatedTeamInfo getters. Every field is a reference type starting
 * at null. Null is therefore the one marker for not changed, and no primitive default can be
 * mistaken for a change.
 */
package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

/**
 * The team fields a team notification says were changed; a field the notification does not carry
 * stays null. The notification gives the member count and the creation time, which the interface
 * does not read, and no member limit or client extension.
 */
public class UpdatedTeamInfo implements V2NIMUpdatedTeamInfo {

    private String name;
    /**
     * Kept boxed so that an unset count stays null. Once setMemberCount has run, the field is
     * never null, because the setter takes an int.
     */
    private Integer memberCount;
    /**
     * The creation time is held as the String the setter receives; no parsing happens here.
     */
    private String createTime;
    private String intro;
    private String announcement;
    private String avatar;
    private String serverExtension;
    private V2NIMTeamJoinMode joinMode;
    private V2NIMTeamAgreeMode agreeMode;
    private V2NIMTeamInviteMode inviteMode;
    private V2NIMTeamUpdateInfoMode updateInfoMode;
    private V2NIMTeamUpdateExtensionMode updateExtensionMode;
    private V2NIMTeamChatBannedMode chatBannedMode;

    @Override
    public String getName() {
        return name;
    }

    /**
     * Passing null is allowed and reads back as not changed.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null whatever the notification held, since no field backs it.
     */
    @Override
    public Integer getMemberLimit() {
        return null;
    }

    /**
     * The int is autoboxed into the Integer field; no getter exposes it.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Stored as given; no getter exposes it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * Only the server extension is held; the client-side extension has no field.
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * Modes are held as the enum values passed to their setters, with no conversion in this class.
     */
    @Override
    public V2NIMTeamJoinMode getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(V2NIMTeamJoinMode joinMode) {
        this.joinMode = joinMode;
    }

    @Override
    public V2NIMTeamAgreeMode getAgreeMode() {
        return agreeMode;
    }

    public void setAgreeMode(V2NIMTeamAgreeMode agreeMode) {
        this.agreeMode = agreeMode;
    }

    @Override
    public V2NIMTeamInviteMode getInviteMode() {
        return inviteMode;
    }

    public void setInviteMode(V2NIMTeamInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    @Override
    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() {
        return updateInfoMode;
    }

    public void setUpdateInfoMode(V2NIMTeamUpdateInfoMode updateInfoMode) {
        this.updateInfoMode = updateInfoMode;
    }

    @Override
    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() {
        return updateExtensionMode;
    }

    public void setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode updateExtensionMode) {
        this.updateExtensionMode = updateExtensionMode;
    }

    @Override
    public V2NIMTeamChatBannedMode getChatBannedMode() {
        return chatBannedMode;
    }

    public void setChatBannedMode(V2NIMTeamChatBannedMode chatBannedMode) {
        this.chatBannedMode = chatBannedMode;
    }

    /**
     * Returns null always: there is no field or setter for a customer extension.
     */
    @Override
    public String getCustomerExtension() {
        return null;
    }
}

/*
 * Request to create a server. Only the name is fixed at construction; icon, custom, invite mode,
 * apply-join mode, search type and search flag are set through setters. The anti-spam config is
 * inherited.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;

/**
 * 创建服务器接口请求参数
 */
public class QChatCreateServerParam extends QChatAntiSpamConfigParam {

    /**
     * 创建服务器名称
     */
    @NonNull
    private final String name;
    /**
     * icon and custom start as null and change only through their setters.
     */
    private String icon;
    private String custom;
    /**
     * Starts as AGREE_NEED, so a server created without calling setInviteMode uses that mode.
     */
    @NonNull
    private QChatInviteMode inviteMode = QChatInviteMode.AGREE_NEED;
    /**
     * Starts as AGREE_NEED_NOT, so a caller who never calls setApplyJoinMode gets that mode.
     */
    @NonNull
    private QChatApplyJoinMode applyJoinMode = QChatApplyJoinMode.AGREE_NEED_NOT;
    /**
     * Nullable on purpose: it stays null unless the caller sets a value, and the getter is
     * annotated to match.
     */
    @Nullable
    private Integer searchType;
    /**
     * Starts as true, so search stays enabled unless setSearchEnable(false) is called.
     */
    private boolean searchEnable = true;

    /**
     * 创建服务器时的相关信息
     */
    public QChatCreateServerParam(@NonNull String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setInviteMode(@NonNull QChatInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    public void setApplyJoinMode(@NonNull QChatApplyJoinMode applyJoinMode) {
        this.applyJoinMode = applyJoinMode;
    }

    public void setSearchType(@Nullable Integer searchType) {
        this.searchType = searchType;
    }

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCustom() {
        return custom;
    }

    @NonNull
    public QChatInviteMode getInviteMode() {
        return inviteMode;
    }

    @NonNull
    public QChatApplyJoinMode getApplyJoinMode() {
        return applyJoinMode;
    }

    @Nullable
    public Integer getSearchType() {
        return searchType;
    }

    public boolean getSearchEnable() {
        return searchEnable;
    }
}

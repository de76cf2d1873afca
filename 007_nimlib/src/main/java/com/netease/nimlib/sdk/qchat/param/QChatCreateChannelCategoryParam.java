/*
 * Request to create a category in a server. Only serverId is fixed at construction; name, custom
 * and viewMode are filled in through setters before the object is handed on.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

/**
 * 创建分组接口请求参数
 */
public class QChatCreateChannelCategoryParam {

    private static final String TAG = "QChatCreateChannelCategoryParam";

    @NonNull
    private final Long serverId;
    /**
     * viewMode, name and custom all stay null until their setters run, because the constructor
     * assigns only serverId.
     */
    private QChatChannelMode viewMode;
    /**
     * 创建分组时的相关信息
     */
    private String name;
    private String custom;

    /**
     * The long id is autoboxed into the final field, so getServerId never returns null.
     */
    public QChatCreateChannelCategoryParam(long serverId) {
        this.serverId = serverId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustom() {
        return custom;
    }

    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }
}

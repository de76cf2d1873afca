/*
 * Holds the arguments for creating a channel category in one server. The server id is fixed at
 * construction, while name, custom data, visibility mode and reorder weight are optional and set
 * afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

/**
 * 创建分组请求参数
 */
public class QChatCreateChannelCategoryParam {

    private static final String TAG = "QChatCreateChannelCategoryParam";

    /**
     * The long constructor argument is autoboxed into this field, so it is never null even though
     * it is a wrapper type.
     */
    @NonNull
    private final Long serverId;
    private String name;
    private String custom;
    private QChatChannelMode viewMode;
    private Long reorderWeight;

    public QChatCreateChannelCategoryParam(long serverId) {
        this.serverId = serverId;
    }

    /**
     * 服务器Id
     *
     * @return 云信服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 设置分组名称
     *
     * @param name 分组名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 分组名称
     */
    @NonNull
    public String getName() {
        // Returns null until setName has been called with a value.
        return name;
    }

    /**
     * 设置分组扩展字段
     *
     * @param custom 分组扩展字段
     */
    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * 分组扩展字段
     */
    public String getCustom() {
        return custom;
    }

    /**
     * 分组可见性
     */
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    /**
     * 设置分组可见性
     *
     * @param viewMode 可见性
     */
    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Null until setReorderWeight is called; no default is substituted here.
     */
    public Long getReorderWeight() {
        return reorderWeight;
    }

    public void setReorderWeight(Long reorderWeight) {
        this.reorderWeight = reorderWeight;
    }
}

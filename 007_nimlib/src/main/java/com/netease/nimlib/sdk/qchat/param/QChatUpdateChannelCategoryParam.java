/*
 * Carries the category id to update plus optional name, custom data and view mode. The id is fixed
 * at construction, while each optional field stays null until its setter runs.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;

/**
 * 更新种类参数
 */
public class QChatUpdateChannelCategoryParam {
    /**
     * Boxed from the primitive constructor argument, so it is never null.
     */
    @NonNull
    private final Long categoryId;

    /**
     * Null until setName is called; nothing here checks the value.
     */
    private String name;
    private String custom;
    private QChatChannelMode viewMode;

    public QChatUpdateChannelCategoryParam(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getCustom() {
        return custom;
    }

    public QChatChannelMode getViewMode() {
        return viewMode;
    }
}

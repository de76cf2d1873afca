/*
 * Abstract base that fixes the push-message type for updating a user's notification settings at
 * some scope. Subclasses add the fields that identify the target, such as a server.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 *更新用户各个级别消息配置
 */
public abstract class QChatUpdateUserPushConfigParam {

    /**
    更新用户各个收级别消息配置类型
    */
    @NonNull
    protected final QChatPushMsgType pushMsgType;



    /**
     * The type is stored as given; nothing here checks for null.
     */
    public QChatUpdateUserPushConfigParam(@NonNull final QChatPushMsgType pushMsgType) {
        this.pushMsgType = pushMsgType;
    }


    @NonNull
    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }


}

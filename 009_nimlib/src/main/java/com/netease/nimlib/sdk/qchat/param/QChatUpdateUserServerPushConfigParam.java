/*
 * Sets a user's push-message type for one server. It adds a fixed server ID to the inherited type,
 * and isValid requires a positive ID and a non-null type.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 更新用户服务器消息配置
 */
public class QChatUpdateUserServerPushConfigParam extends QChatUpdateUserPushConfigParam {

    /**
     * 更新用户服务器 ID
     */
    @NonNull
    private final Long serverId;

    /**
     *
     * @param serverId 服务器 ID
     * @param pushMsgType 更新用户各个收级别消息配置类型
     */
    public QChatUpdateUserServerPushConfigParam(@NonNull final long serverId,
                                                @NonNull final QChatPushMsgType pushMsgType) {
        super(pushMsgType);
        // The primitive argument is boxed into the Long field, so the field is never null even
        // though it is a Long.
        this.serverId = serverId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * Only delegates to the base getter; it returns the same stored value.
     */
    @Override
    @NonNull
    public QChatPushMsgType getPushMsgType() {
        return super.getPushMsgType();
    }

    /**
     * serverId 0 or below fails. A null push type passed to the constructor also fails here,
     * because the base constructor does not check it.
     */
    public boolean isValid() {
        if(serverId <= 0){
            return  false;
        }

        if(getPushMsgType() == null){
            return false;
        }
        return  true;
    }

    @Override
    public String toString() {
        return "QChatUpdateUserServerPushConfigParam{" +
                "pushMsgType=" + pushMsgType +
                ", serverId=" + serverId +
                '}';
    }
}

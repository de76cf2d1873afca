package com.netease.nimlib.coexist.sdk.v2.chatroom;

import com.netease.nimlib.coexist.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;

import java.io.Serializable;

/**
 * Connection-level events for one room client, registered through addChatroomClientListener.
 * Extends Serializable, so implementations are expected to be serializable.
 */
public interface V2NIMChatroomClientListener extends Serializable {

    /**
     * 本端（自己）成功进入房间的回调
     */
    void onChatroomEntered();

    /**
     * 退出房间的回调
     *
     * @param error 错误信息
     */
    void onChatroomExited(V2NIMError error);

    /**
     * 当前用户被踢出房间的回调
     *
     * @param kickedInfo 被踢信息
     */
    void onChatroomKicked(V2NIMChatroomKickedInfo kickedInfo);

    /**
     * 聊天室连接状态变更回调
     *
     * @param status 当前的聊天室服务连接状态
     * @param error  变更原因
     */
    void onChatroomStatus(V2NIMChatroomStatus status, V2NIMError error);
}

/*
 * Declares the callbacks a chatroom client reports: room entered, room exited with an error, being
 * kicked with kick details, and connection status changes with a cause. The interface extends
 * Serializable, so implementations must be serializable too.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;

import java.io.Serializable;

public interface V2NIMChatroomClientListener extends Serializable {

    /**
     * 已经进入聊天室
     */
    void onChatroomEntered();

    /**
     * 已经退出聊天室
     */
    void onChatroomExited(V2NIMError error);

    /**
     * 正在聊天的用户被踢出聊天室的通知
     *
     * @param kickedInfo 被踢人信息
     */
    void onChatroomKicked(V2NIMChatroomKickedInfo kickedInfo);

    /**
     * 聊天室连接状态变化回调
     *
     * @param status 聊天室连接状态
     * @param error  状态变化原因
     */
    void onChatroomStatus(V2NIMChatroomStatus status, V2NIMError error);
}

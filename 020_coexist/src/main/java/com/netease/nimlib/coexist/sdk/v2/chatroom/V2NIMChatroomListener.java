package com.netease.nimlib.coexist.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Room-level events such as messages, member changes, bans, room info and tags, as opposed to the
 * connection events of V2NIMChatroomClientListener. It extends Serializable, so an implementation
 * and every object it references must be serializable if an instance is ever serialized.
 * onSelfTempChatBannedUpdated reports the temporary ban duration along with its flag.
 */
public interface V2NIMChatroomListener extends Serializable {

    /**
     * 接收消息的回调
     *
     * @param messages 成功收到的消息
     */
    void onReceiveMessages(List<V2NIMChatroomMessage> messages);

    /**
     * 发送消息的回调
     *
     * @param message 发送的消息
     */
    void onSendMessage(V2NIMChatroomMessage message);

    /**
     * 当其他成员进入聊天室时触发
     *
     * @param chatRoomMemberInfo 成员信息
     */
    void onChatroomMemberEnter(V2NIMChatroomMember chatRoomMemberInfo);

    /**
     * 当其他成员退出聊天室时触发
     *
     * @param chatRoomMemberAccountId 成员账号
     */
    void onChatroomMemberExit(String chatRoomMemberAccountId);

    /**
     * 成员角色变化
     *
     * @param role    变更目标角色
     * @param members 角色变更信息
     */
    void onChatroomMemberRoleUpdated(V2NIMChatroomMemberRole role, V2NIMChatroomMember members);

    /**
     * 聊天室成员信息变化时触发。
     *
     * @param chatRoomMemberInfo 变化的成员信息
     */
    void onChatroomMemberInfoUpdated(V2NIMChatroomMember chatRoomMemberInfo);

    /**
     * 当成员禁言状态发生变化时触发。
     *
     * @param banned 是否被禁言
     */
    void onSelfChatBannedUpdated(boolean banned);

    /**
     * 当成员临时禁言状态发生变化时触发
     *
     * @param banned   是否被临时禁言
     * @param duration 临时禁言时长
     */
    void onSelfTempChatBannedUpdated(boolean banned, long duration);

    /**
     * 当聊天室数据变化时，会触发此回调
     *
     * @param chatRoomInfo 新的聊天室数据
     */
    void onChatroomInfoUpdated(V2NIMChatroomInfo chatRoomInfo);

    /**
     * 当聊天室禁言状态发生变化时触发
     *
     * @param banned 是否被禁言
     */
    void onChatroomChatBannedUpdated(boolean banned);

    /**
     * 被撤回消息的回调
     */
    void onMessageRevokedNotification(String roomMessageRefer, long operateAccountId);

    /**
     * 同步更新聊天室的 TagID
     *
     * @param tagIdList 聊天室最新的 TagID 列表
     */
    void onChatroomTagsUpdated(List<String> tagIdList);
}

/*
 * Declares callbacks for events inside a chatroom: received and sent messages, members entering or
 * leaving, member role and info changes, ban state for oneself or the whole room, room info
 * changes, message revocations and tag changes. Extending Serializable makes every implementation
 * serializable as well.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Every method is abstract, so an implementation must override all twelve, even those it does not
 * need. Lists are passed as given, and tag updates arrive as plain strings with no room id
 * attached.
 */
public interface V2NIMChatroomListener extends Serializable {

    /**
     * 收到聊天室消息回调
     */
    void onReceiveMessages(List<V2NIMChatroomMessage> messages);

    /**
     * 消息发送回调
     */
    void onSendMessage(V2NIMChatroomMessage message);

    /**
     * 有新成员进入聊天室通知
     */
    void onChatroomMemberEnter(V2NIMChatroomMember member);

    /**
     * 有成员退出聊天室通知
     */
    void onChatroomMemberExit(String accountId);

    /**
     * 聊天室成员身份变化通知
     */
    void onChatroomMemberRoleUpdated(V2NIMChatroomMemberRole memberRole, V2NIMChatroomMember member);

    /**
     * 聊天室成员信息变化通知
     */
    void onChatroomMemberInfoUpdated(V2NIMChatroomMember member);

    /**
     * 自己的禁言状态变化通知
     *
     * @param chatBanned 是否被禁言
     */
    void onSelfChatBannedUpdated(boolean chatBanned);

    /**
     * 自己的临时禁言状态变化通知
     *
     * @param isTempMuted 是否被禁言
     * @param duration    被禁言的持续时长
     */
    void onSelfTempChatBannedUpdated(boolean isTempMuted, long duration);

    /**
     * 聊天室信息变化通知
     *
     * @param info 聊天室信息
     */
    void onChatroomInfoUpdated(V2NIMChatroomInfo info);

    /**
     * 聊天室全体禁言状态变化通知
     *
     * @param muted 是否被禁言
     */
    void onChatroomChatBannedUpdated(boolean muted);

    /**
     * 消息撤回状态通知
     *
     * @param messageRefer 通知信息
     * @param serverId     撤回时间戳
     */
    void onMessageRevokedNotification(String messageRefer, long serverId);

    /**
     * 聊天室标签变更通知
     */
    void onChatroomTagsUpdated(List<String> tags);
}

package com.netease.nimlib.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import java.util.List;

/**
 * Base of all chatroom notification attachments; getType tells which kind it is. Target ids and
 * nicks come as two lists, and getTags is the current user's matched tags, compared
 * case-insensitively.
 */
public interface V2NIMChatroomNotificationAttachment extends V2NIMMessageAttachment {

    /**
     * 获取聊天室消息通知类型
     * @return {@link V2NIMChatroomMessageNotificationType}
     */
    V2NIMChatroomMessageNotificationType getType();

    /**
     * 获取通知命中用户列表
     * @return 用户列表
     */
    List<String> getTargetIds();

    /**
     * 获取通知命中用户昵称列表
     * @return 用户昵称列表
     */
    List<String> getTargetNicks();

    /**
     * 获取目标命中标签
     * @return 命中标签
     */
    String getTargetTag();

    /**
     * 获取通知操作人
     * @return 通知操作者的 ID
     */
    String getOperatorId();

    /**
     * 获取通知操作人昵称
     * @return 昵称
     */
    String getOperatorNick();

    /**
     * 获取扩展字段
     * @return  扩展字段
     */
    String getNotificationExtension();

    /**
     * 获取当前用户所命中标签
     * @return 大小写不敏感的标签列表
     */
    List<String> getTags();
}

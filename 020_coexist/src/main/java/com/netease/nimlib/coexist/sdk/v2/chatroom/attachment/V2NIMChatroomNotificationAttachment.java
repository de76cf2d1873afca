package com.netease.nimlib.coexist.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import java.util.List;

/**
 * 聊天室通知消息的附件，其他通知消息附件继承于此类
 */
public interface V2NIMChatroomNotificationAttachment extends V2NIMMessageAttachment {
    /**
     * 获取通知消息类型
     */
    V2NIMChatroomMessageNotificationType getType();

    /**
     * 目标用户id列表
     * @return 用户ID列表
     */
    List<String> getTargetIds();

    /**
     * 目标用户昵称列表
     * 跟id一一对应
     * @return 用户昵称列表
     */
    List<String> getTargetNicks();

    /**
     * 获取目标用户的标签
     * @return
     */
    String getTargetTag();
    /**
     * 发起者id
     */
    String getOperatorId();
    /**
     * 发起者昵称
     */
    String getOperatorNick();

    /**
     * 获取操作的扩展字段
     * @return
     */
    String getNotificationExtension();

    /**
     * 目标用户标签列表
     * @return 用户标签列表
     */
    List<String> getTags();
}

/*
 * Pairs a deleted QChat message with its update record, which holds the operator, postscript and
 * push content of the deletion.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

public interface QChatMessageDeleteEvent {
    /**
     * 获取信息实例
     *
     * @return 消息
     */
    QChatMessage getMessage();

    /**
     * 获取更新内容信息（如：更新者，附言，推送内容）
     *
     * @return 消息更新内容信息
     */
    QChatMsgUpdateInfo getMsgUpdateInfo();
}

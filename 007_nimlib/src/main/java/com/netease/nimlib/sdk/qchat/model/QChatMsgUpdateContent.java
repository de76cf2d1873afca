/*
 * Values changed by a message edit: server status, text and remote extension; the status is boxed
 * and may be null.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.util.Map;

public interface QChatMsgUpdateContent {

    /**
     * 获取消息的服务端状态位
     */
    Integer getServerStatus();

    /**
     * 获取文本消息内容
     */
    String getContent();

    /**
     * 获取消息远程扩展字段
     */
    Map<String, Object> getRemoteExtension();
}

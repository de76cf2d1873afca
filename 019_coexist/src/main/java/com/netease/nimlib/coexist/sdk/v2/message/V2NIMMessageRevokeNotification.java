package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageRevokeType;

import java.io.Serializable;

/**
 * 消息撤回通知
 */
public interface V2NIMMessageRevokeNotification extends Serializable {
    /**
     * 获取消息引用
     *
     * @return 消息引用
     */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取服务器撤回附加字段
     *
     * @return 服务器撤回附加字段
     */
    String getServerExtension();

    /**
     * 获取撤回操作的AccountId
     *
     * @return 撤回操作的AccountId
     */
    String getRevokeAccountId();

    /**
     * 获取撤回通知附言
     *
     * @return 撤回通知附言
     */
    String getPostscript();

    /**
     * 获取撤回类型
     *
     * @return 撤回类型
     */
    V2NIMMessageRevokeType getRevokeType();

    /**
     * 获取撤回通知的回调扩展字段
     *
     * @return 撤回通知的回调扩展字段
     */
    String getCallbackExtension();
}

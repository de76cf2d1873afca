/*
 * Carries a message revoke notification: the revoked message's reference, the revoking account,
 * the revoke type, a postscript and two extension strings. All of these are final fields set once
 * by the constructor and only read back. toString prints every value verbatim when debug logging
 * is enabled. Otherwise it passes the postscript and both extension strings through
 * TextMasker.mask before printing.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

/**
 * 消息撤回通知
 * {@link com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification}
 */
public class MessageRevokeNotificationImpl implements V2NIMMessageRevokeNotification {

    /**
     * 原始消息索引
     */
    private final V2NIMMessageRefer messageRefer;
    /**
     * 服务器扩展字段
     */
    private final String serverExtension;
    /**
     * 撤回操作发起方的账号Id
     */
    private final String revokeAccountId;
    /**
     * 消息撤回附言
     */
    private final String postscript;
    /**
     * 消息撤回类型
     */
    private final V2NIMMessageRevokeType revokeType;
    /**
     * 客户端回调扩展字段
     */
    private final String callbackExtension;

    /**
     * No argument is checked. Nulls are stored as given and appear as "null" in toString.
     */
    public MessageRevokeNotificationImpl(V2NIMMessageRefer messageRefer,
                                         String serverExtension,
                                         String revokeAccountId,
                                         String postscript,
                                         V2NIMMessageRevokeType revokeType,
                                         String callbackExtension) {
        this.messageRefer = messageRefer;
        this.serverExtension = serverExtension;
        this.revokeAccountId = revokeAccountId;
        this.postscript = postscript;
        this.revokeType = revokeType;
        this.callbackExtension = callbackExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public String toString() {
        // The reference, revoking account and revoke type print the same way in both branches;
        // only the three free-text fields differ.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMMessageRevokeNotification{" +
                    "messageRefer=" + messageRefer +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", postscript='" + postscript + '\'' +
                    ", revokeType=" + revokeType +
                    ", callbackExtension='" + callbackExtension + '\'' +
                    '}';
        } else {
            // messageRefer is still printed through its own toString here, so only
            // serverExtension, postscript and callbackExtension are masked.
            return "V2NIMMessageRevokeNotification{" +
                    "messageRefer=" + messageRefer +
                    ", serverExtension='" + TextMasker.mask(serverExtension) + '\'' +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", postscript='" + TextMasker.mask(postscript) + '\'' +
                    ", revokeType=" + revokeType +
                    ", callbackExtension='" + TextMasker.mask(callbackExtension) + '\'' +
                    '}';
        }
    }
}

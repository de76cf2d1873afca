/*
 * Read-only details of a revoked message: its reference, who revoked it, the revoke type, the
 * postscript, and the server and callback extensions.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

import java.io.Serializable;

/**
 * 消息撤回通知
 */
public interface V2NIMMessageRevokeNotification extends Serializable {

    V2NIMMessageRefer getMessageRefer();

    String getServerExtension();

    String getRevokeAccountId();

    String getPostscript();

    V2NIMMessageRevokeType getRevokeType();

    String getCallbackExtension();
}

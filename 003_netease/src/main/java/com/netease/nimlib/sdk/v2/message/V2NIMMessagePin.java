/*
 * Read-only record of a pinned message, its operator, extension and timestamps.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMMessagePin {

    V2NIMMessageRefer getMessageRefer();
    String getOperatorId();
    String getServerExtension();
    long getCreateTime();
    long getUpdateTime();
}

/*
 * Read-only quick comment: target message, operator, index, creation time and extension.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMMessageQuickComment  {
    V2NIMMessageRefer getMessageRefer();
    String getOperatorId();
    long getIndex();
    long getCreateTime();
    String getServerExtension();
}

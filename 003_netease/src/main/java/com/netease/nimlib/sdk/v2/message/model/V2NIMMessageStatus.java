package com.netease.nimlib.sdk.v2.message.model;

/**
 * A message's send result and whether its read receipt went out.
 */
public interface V2NIMMessageStatus {

    int getErrorCode();

    boolean getReadReceiptSent();
}

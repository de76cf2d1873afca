package com.netease.nimlib.sdk.v2.message.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/**
 * Decides which received messages the SDK drops.
 */
public interface V2NIMMessageFilter {

    boolean shouldIgnore(V2NIMMessage message);
}

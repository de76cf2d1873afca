package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Says which of the user's messages a chat does not offer to take back.
 */
public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}

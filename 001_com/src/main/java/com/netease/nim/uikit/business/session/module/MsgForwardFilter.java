package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Says which messages a chat does not offer to forward.
 */
public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}

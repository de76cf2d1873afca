/*
 * Extends the public message reference with accessors used internally: the raw session id, the
 * numeric server id, the session type as a SessionTypeEnum and conversion to a MessageKey.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public interface InternalMessageRefer extends V2NIMMessageRefer {

    String getSessionId();

    long getServerIdLong();

    SessionTypeEnum getConversationTypeV1();

    MessageKey toMessageKey();
}

/*
 * Exposes internal message fields: numeric ID, AI message error code, V1 status, client type and
 * direction, and quick-comment update time.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public interface V2NIMMessageInner {
    long getMessageId();

    int getAIMessageErrorCode();

    MsgStatusEnum getV1Status();

    int getV1FromClientType();

    MsgDirectionEnum getV1Direct();

    long getQuickCommentUpdateTime();
}

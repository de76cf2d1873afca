package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessagePinState;

/**
 * 消息置顶通知
 */
public interface V2NIMMessagePinNotification {
    /**
     * 获取置顶状态
     *
     * @return V2NIMMessagePinState
     */
    V2NIMMessagePinState getPinState();

    /**
     * 获取置顶信息
     *
     * @return {@link V2NIMMessagePin}
     */
    V2NIMMessagePin getPin();
}

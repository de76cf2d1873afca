/*
 * Pairs a pin state with the pin record it applies to.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessagePinState;

/**
 * 消息钉住状态变化通知
 */
public interface V2NIMMessagePinNotification {

    V2NIMMessagePinState getPinState();
    V2NIMMessagePin getPin();
}

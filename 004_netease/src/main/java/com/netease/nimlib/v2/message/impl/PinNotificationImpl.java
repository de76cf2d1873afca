/*
 * Pairs a pin state with the pin it concerns, both fixed at construction, for delivery as a
 * pin-change notification. fromSession builds one from a stored session pin.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.session.SessionPin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePinNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessagePinState;

public class PinNotificationImpl implements V2NIMMessagePinNotification {

    private final V2NIMMessagePinState pinState;

    private final V2NIMMessagePin pin;

    public PinNotificationImpl(V2NIMMessagePinState pinState, V2NIMMessagePin pin) {
        this.pinState = pinState;
        this.pin = pin;
    }

    @Override
    public V2NIMMessagePinState getPinState() {
        return pinState;
    }

    @Override
    public V2NIMMessagePin getPin() {
        return pin;
    }

    @Override
    public String toString() {
        return "V2NIMMessagePinNotificationImpl{" +
                "pinState=" + pinState +
                ", pin=" + pin +
                '}';
    }

    /**
     * Converts the pin's message key into a message reference, then copies the account, extension,
     * create time and update time from the pin info.
     */
    public static PinNotificationImpl fromSession(SessionPin sessionPin, V2NIMMessagePinState state) {
        PinImpl pin = new PinImpl(MessageReferImpl.fromMessageKey(sessionPin.getKey()),
                sessionPin.getPinInfo().getAccount(),
                sessionPin.getPinInfo().getExt(),
                sessionPin.getPinInfo().getCreateTime(),
                sessionPin.getPinInfo().getUpdateTime());
        return new PinNotificationImpl(state, pin);
    }
}

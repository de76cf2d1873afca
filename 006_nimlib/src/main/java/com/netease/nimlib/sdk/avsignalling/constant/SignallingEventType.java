/*
 * Maps signalling event kinds to integer codes 1 through 8, with -1 reserved for anything
 * unrecognised. The retrieval lookup turns a received code back into a constant and never returns
 * null.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

import java.io.Serializable;

public enum SignallingEventType implements Serializable {
    /**
     * 未知类型事件
     */
    UN_KNOW(-1),

    /**
     * 频道销毁
     */
    CLOSE(1),

    /**
     * 加入频道
     */
    JOIN(2),

    /**
     * 邀请加入
     */
    INVITE(3),

    /**
     * 取消邀请
     */
    CANCEL_INVITE(4),

    /**
     * 拒绝邀请
     */
    REJECT(5),

    /**
     * 接受邀请
     */
    ACCEPT(6),

    /**
     * 离开频道
     */
    LEAVE(7),

    /**
     * 通用控制
     */
    CONTROL(8);

    private int value;

    SignallingEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Linear scan over the constants. Codes outside 1 to 8, e.g. 0 or 9, return UN_KNOW. Passing
     * -1 matches UN_KNOW directly.
     */
    public static SignallingEventType retrieval(int type) {
        SignallingEventType[] signallingEventTypes = values();
        SignallingEventType[] signallingEventTypes2 = signallingEventTypes;
        int length = signallingEventTypes.length;
        for (int i = 0; i < length; i++) {
            SignallingEventType signallingEventType = signallingEventTypes2[i];
            if (signallingEventType.value == type) {
                return signallingEventType;
            }
        }
        return UN_KNOW;
    }
}

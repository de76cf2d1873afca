/*
 * Numbers each kind of signalling event with codes 1 through 8, uses -1 for UN_KNOW, and converts
 * codes back to constants.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

import java.io.Serializable;

/**
 * 信令事件类型
 */
public enum SignallingEventType implements Serializable {

    /**
     * 未知
     */
    UN_KNOW(-1),

    /**
     * 关闭频道
     */
    CLOSE(1),

    /**
     * 加入频道
     */
    JOIN(2),

    /**
     * 邀请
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
     * 离开房间
     */
    LEAVE(7),

    /**
     * 控制指令
     */
    CONTROL(8);

    private int value;

    SignallingEventType(int value) {
        this.value = value;
    }

    /**
     * @return 获取事件类型value 值
     */
    public int getValue() {
        return value;
    }

    /**
     * 数值转换为事件类型，未匹配时返回 UN_KNOW
     *
     * @param value
     * @return
     */
    public static SignallingEventType retrieval(int value) {
        // Scans all nine constants in declaration order. A code with no match, such as 0 or 9,
        // returns UN_KNOW instead of null, so callers can switch on the result without a null
        // check. -1 itself also maps to UN_KNOW.
        for (SignallingEventType type : SignallingEventType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SignallingEventType.UN_KNOW;
    }
}

/*
 * Maps the two channel states to the codes 0 and 1 and back.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

/**
 * 频道状态
 */
public enum  ChannelStatus {

    /**
     * 正常
     */
    NORMAL(0),

    /**
     * 失效
     */
    INVALID(1);

    private int value;

    ChannelStatus(int value) {
        this.value = value;
    }

    /**
     * @return 获取 value
     */
    public int getValue() {
        return value;
    }

    /**
     * 数值转换为频道状态，未匹配时返回 NORMAL
     *
     * @param value
     * @return
     */
    public static ChannelStatus retrieve(int value) {
        // Linear scan over both constants. Any other code, such as 7, falls through to NORMAL
        // rather than failing, so an unknown state reads as normal.
        for (ChannelStatus type : ChannelStatus.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return ChannelStatus.NORMAL;
    }
}

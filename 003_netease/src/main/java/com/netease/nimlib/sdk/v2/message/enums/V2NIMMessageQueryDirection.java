/*
 * Maps the two message query directions to integer codes, 0 for DESC (newest first) and 1 for ASC
 * (oldest first), and maps codes back to constants through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.message.enums;

import androidx.annotation.Nullable;

/**
 * 消息查询方向
 */
public enum V2NIMMessageQueryDirection {

    /**
     * 查询消息时间从大到小，时间逐渐变小，查询结果相对时间是从新到旧
     */
    V2NIM_QUERY_DIRECTION_DESC(0),

    /**
     * 查询消息时间从小到大，时间逐渐变大，查询结果相对时间是从旧到新
     */
    V2NIM_QUERY_DIRECTION_ASC(1);

    private final int value;

    V2NIMMessageQueryDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 根据value获取枚举类型
     *
     * @param value 整型值
     * @return 枚举类型
     */
    @Nullable
    public static V2NIMMessageQueryDirection typeOfValue(int value) {
        // Scans values() in order, so any code other than 0 or 1 falls through to null and callers
        // must handle a null result.
        for (V2NIMMessageQueryDirection direction : values()) {
            if (direction.getValue() == value) {
                return direction;
            }
        }
        return null;
    }
}

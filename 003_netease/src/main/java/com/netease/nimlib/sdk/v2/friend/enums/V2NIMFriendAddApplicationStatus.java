/*
 * Maps friend-add application states to integer codes, and maps a code back to its state through
 * typeOfValue.
 */
package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * <H2>云信好友添加申请状态</H2>
 */
public enum V2NIMFriendAddApplicationStatus {
    /**
     * 初始化
     */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT(0),

    /**
     * 已同意申请
     */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED(1),

    /**
     * 已拒绝申请
     */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED(2),

    /**
     * 已过期
     */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED(3),

    /**
     * 直接添加为好友
     */
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD(4);

    private final int value;

    /**
     * 枚举构造函数。
     *
     * @param value 枚举的值。
     */
    V2NIMFriendAddApplicationStatus (int value) {
        this.value = value;
    }

    /**
     * 获取枚举的值。
     *
     * @return 枚举的值。
     */
    public int getValue() {
        return value;
    }

    /**
     * 根据给定的整数值返回对应的枚举常量。
     *
     * @param value 需要转换为枚举的整数值。
     * @return 对应的枚举常量，如果找不到匹配的枚举常量则返回null。
     */
    public static V2NIMFriendAddApplicationStatus typeOfValue(int value) {
        // Scans the constants in declaration order and returns the first one whose code matches,
        // so typeOfValue(2) gives REJECTED; a code with no constant, such as 7, falls through and
        // gives null, so callers must check for it.
        for (V2NIMFriendAddApplicationStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

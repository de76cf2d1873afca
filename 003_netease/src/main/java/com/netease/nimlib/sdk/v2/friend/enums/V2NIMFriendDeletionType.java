package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * <H2>云信好友删除的类型枚举 [V2NIMFriendDeletionType] </H2>
 */
public enum V2NIMFriendDeletionType {
    /**
     * 被自己删除
     */
    V2NIM_FRIEND_DELETION_TYPE_BY_SELF(1),

    /**
     * 被好友删除
     */
    V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND(2);

    private final int value;

    /**
     * 枚举构造函数。
     *
     * @param value 枚举的值。
     */
    V2NIMFriendDeletionType(int value) {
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
     * 根据给定的整数值返回对应的 V2NIMFriendDeletionType 枚举。
     *
     * @param value 需要匹配的枚举值。
     * @return 匹配给定枚举值的 V2NIMFriendDeletionType 枚举，如果未找到则返回null。
     */
    public static V2NIMFriendDeletionType typeOfValue(int value) {
        // Codes start at 1, so 0 or any other unknown value finds no match and returns null.
        // Callers must check the result before using it.
        for (V2NIMFriendDeletionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

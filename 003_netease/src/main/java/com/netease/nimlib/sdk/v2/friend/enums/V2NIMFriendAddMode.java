package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * <H2>云信好友模式</H2>
 */
public enum V2NIMFriendAddMode {

    /**
     * 好友模式
     */
    V2NIM_FRIEND_MODE_TYPE_ADD((byte) 0x01),

    /**
     * 申请模式
     */
    V2NIM_FRIEND_MODE_TYPE_APPLY((byte) 0x02);

    private final byte value;

    /**
     * 构造函数，初始化枚举值。
     * @param value 枚举的值。
     */
    V2NIMFriendAddMode(byte value) {
        this.value = value;
    }

    /**
     * 获取枚举的值。
     * @return 枚举的值。
     */
    public byte getValue() {
        return value;
    }

    /**
     * 根据字节值获取对应的 V2NIMFriendAddMode 枚举类型。
     * @param value 字节值，用于查找对应的枚举类型。
     * @return 如果找到对应的枚举类型则返回，否则返回默认值 V2NIM_FRIEND_MODE_TYPE_ADD。
     */
    public static V2NIMFriendAddMode typeOfValue(byte value) {
        for (V2NIMFriendAddMode type: values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unlike the other lookups, an unknown byte such as 0 or 3 falls back to direct add
        // instead of null. A bad value therefore behaves as direct add.
        return V2NIM_FRIEND_MODE_TYPE_ADD;
    }
}

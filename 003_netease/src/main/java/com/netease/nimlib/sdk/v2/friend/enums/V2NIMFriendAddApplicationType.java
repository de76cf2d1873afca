package com.netease.nimlib.sdk.v2.friend.enums;

/**
 * <H2>云信好友添加申请类型</H2>
 */
public enum V2NIMFriendAddApplicationType {
    /**
     * 过去版本的类型
     */
    V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY(0),

    /**
     * 由自己发出的申请
     */
    V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF(1),

    /**
     * 自己收到的申请
     */
    V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF(2),

    /**
     * 全部类型
     */
    V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL(3);

    private final int value;

    /**
     * 枚举构造函数。
     *
     * @param value 枚举的值。
     */
    V2NIMFriendAddApplicationType(int value) {
        this.value = value;
    }

    /**
     * 获取枚举的值。
     *
     * @return 枚举的值
     */
    public int getValue() {
        return value;
    }

    /**
     * 根据给定的整数值返回对应的 V2NIMFriendAddApplicationType 枚举实例。
     *
     * @param value 需要匹配的枚举值。
     * @return 匹配给定枚举值的 V2NIMFriendAddApplicationType 实例，如果没有找到则返回null。
     */
    public static V2NIMFriendAddApplicationType typeOfValue(int value) {
        // Codes 0 to 3 map to a type. Any other code, such as 4, returns null rather than a
        // default. Note that 0 is the legacy type, which the query option uses as its default.
        for (V2NIMFriendAddApplicationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

package com.netease.nimlib.sdk.mixpush.model;

/**
 * 第三方推送类型
 */
public enum MixPushTypeEnum {
    /*未知类型*/
    UNKNOWN(0),
    /*小米*/
    XIAO_MI(5),
    /*华为*/
    HUA_WEI(6),
    /*魅族*/
    MEI_ZU(7),
    /*FCM*/
    FCM(8),
    /*VIVO*/
    VIVO(9),
    /*OPPO*/
    OPPO(10);

    /**
     * The code is not the ordinal. HUA_WEI has code 6 but ordinal 2.
     */
    private final int value;

    MixPushTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * 由int类型解析为该类型
     *
     * @param val int
     * @return 此int所代表的类型
     */
    public static MixPushTypeEnum typeOfValue(int val) {
        // For example, typeOfValue(6) returns HUA_WEI.
        for (MixPushTypeEnum e : values()) {
            if (e.getValue() == val) {
                return e;
            }
        }
        // Any unmatched code, such as 1 to 4 or a negative number, gives UNKNOWN, so this never
        // returns null.
        return UNKNOWN;
    }
}

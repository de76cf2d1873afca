/*
 * Resolves direct room messages from a string code to either an HTML floating banner or a default
 * fallback.
 */
package com.netease.nim.uikit.dict;

/**
 * 直播间推送类型
 */
public enum RoomMsgType {
    ROOM_TOAST_DEFAULT(0, "未知通知"), // 直播间-默认类型
    ROOM_TOAST_HTML(100, "html网页格式的飘屏"); // 直播间-网页飘屏

    // 数据持有
    private String desc;
    private int type;

    RoomMsgType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Parses the string on every pass and does not stop at a match. "100" gives ROOM_TOAST_HTML
     * and "5" falls back to ROOM_TOAST_DEFAULT, while null or non-numeric input throws
     * NumberFormatException.
     */
    public static RoomMsgType getInstance(String type) {
        RoomMsgType roomMsgType = ROOM_TOAST_DEFAULT;
        for (RoomMsgType value : values()) {
            if (value.type == Integer.parseInt(type))
                roomMsgType = value;
        }
        return roomMsgType;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }
}

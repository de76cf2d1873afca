/*
 * Lists the permissions a role can grant, each with a numeric resource code from 1 to 26 and a
 * scope type telling whether it applies to servers only, channels only or both. value() exposes
 * the code, the three is-methods read the scope, and getByValue and getByName resolve a constant
 * from a code or a name. Both lookups scan values() in declaration order and return null when
 * nothing matches.
 */
package com.netease.nimlib.sdk.qchat.enums;

import android.text.TextUtils;

/**
 * QChat 代表某一个权限
 */
public enum QChatRoleResource {

    /**
     * 服务器管理 (增改删频道、服务器、修改自定义字段、更新推送配置等)
     */
    MANAGE_SERVER(1, 1),

    /**
     * 频道管理 (仅管理频道相关)
     */
    MANAGE_CHANNEL(2, 0),

    /**
     * 角色管理
     */
    MANAGE_ROLE(3, 0),

    /**
     * 发言
     */
    SEND_MSG(4, 0),

    /**
     * 变更个人用户资料
     */
    ACCOUNT_INFO_SELF(5, 1),

    /**
     * 邀请他人加入服务器(不包括频道)
     */
    INVITE_SERVER(6, 1),

    /**
     * 踢出人员
     */
    KICK_SERVER(7, 1),

    /**
     * 变更其他用户资料
     */
    ACCOUNT_INFO_OTHER(8, 1),

    /**
     * 撤回消息（非管理员身份撤回他人消息）
     */
    RECALL_MSG(9, 0),

    /**
     * 删除消息（非管理员身份删除他人消息）
     */
    DELETE_MSG(10, 0),


    /**
     * 频道内【@任意人】
     */
    REMIND_OTHER(11, 0),

    /**
     * 频道内【@所有人】
     */
    REMIND_EVERYONE(12, 0),

    /**
     * 管理黑/白名单
     */
    MANAGE_BLACK_WHITE_LIST(13, 0),

    /**
     * 封禁用户（暂无针对频道的禁言功能）
     */
    BAN_SERVER_MEMBER(14, 1),

    /**
     * RTC频道：连接频道
     */
    RTC_CHANNEL_CONNECT(15, 0),

    /**
     * RTC频道：断连他人
     */
    RTC_CHANNEL_DISCONNECT_OTHER(16, 0),

    /**
     * RTC频道：开启关闭自己的麦克风
     */
    RTC_CHANNEL_OPEN_MICROPHONE(17, 0),

    /**
     * RTC频道：开启关闭自己的摄像头
     */
    RTC_CHANNEL_OPEN_CAMERA(18, 0),

    /**
     * RTC频道：开启关闭他人麦克风
     */
    RTC_CHANNEL_OPEN_CLOSE_OTHER_MICROPHONE(19, 0),

    /**
     * RTC频道：开启关闭他人摄像头
     */
    RTC_CHANNEL_OPEN_CLOSE_OTHER_CAMERA(20, 0),

    /**
     * RTC频道：开启关闭所有麦克风
     */
    RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE(21, 0),

    /**
     * RTC频道：开启关闭所有摄像头
     */
    RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA(22, 0),

    /**
     * RTC频道：开启自己屏幕分享
     */
    RTC_CHANNEL_OPEN_SCREEN_SHARE(23, 0),

    /**
     * RTC频道：关闭他人屏幕分享
     */
    RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE(24, 0),

    /**
     * 服务器申请处理
     */
    SERVER_APPLY_HANDLE(25, 1),

    /**
     * 服务器邀请信息查询
     */
    INVITE_APPLY_HISTORY_QUERY(26, 1),

    /**
     * The lone semicolon ends the constant list; the trailing comma before it is legal Java, so a
     * new permission can be added above without touching the previous line.
     */
    ;

    /**
     * Numeric permission code returned by value() and matched by getByValue.
     */
    private final int resource;
    /**
     * Scope flag: 0 means valid for both server and channel, 1 server only, 2 channel only, as the
     * three is-methods read it.
     */
    private final int type;

    QChatRoleResource(int resource, int type) {
        this.resource = resource;
        this.type = type;
    }

    /**
     * 返回权限值，在对应的构造函数中进行定义
     */
    public int value() {
        return this.resource;
    }

    /**
     * 是否只在服务器权限有效
     */
    public boolean isOnlyServerPermission() {
        return this.type == 1;
    }

    /**
     * 是否只在频道权限有效
     */
    public boolean isOnlyChannelPermission() {
        return this.type == 2;
    }

    /**
     * 是否频道、服务器都有效
     */
    public boolean isAllPermission() {
        return this.type == 0;
    }

    /**
     * A code of 0 or 27 matches nothing and gives null.
     */
    public static QChatRoleResource getByValue(int resource) {
        for (QChatRoleResource qChatRoleResource : values()) {
            if (qChatRoleResource.value() == resource) {
                return qChatRoleResource;
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on the constant name; a null name matches nothing.
     */
    public static QChatRoleResource getByName(String name) {
        for (QChatRoleResource qChatRoleResource : values()) {
            if (TextUtils.equals(qChatRoleResource.name(), name)) {
                return qChatRoleResource;
            }
        }
        return null;
    }
}

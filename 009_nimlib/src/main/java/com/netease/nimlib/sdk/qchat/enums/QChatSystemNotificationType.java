/*
 * Kinds of system notification, each tied to an int code: 1 to 35 in sequence, plus CUSTOM at 100.
 * getValue gives the code, and typeOfValue maps a code back through a scan of values().
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 圈组系统通知类型。
 */
public enum QChatSystemNotificationType {

    /**
     * 邀请用户通知。
     */
    SERVER_MEMBER_INVITE(1),

    /**
     * 邀请拒绝通知。
     */
    SERVER_MEMBER_INVITE_REJECT(2),

    /**
     * 申请请求通知。
     */
    SERVER_MEMBER_APPLY(3),

    /**
     * 申请拒绝通知。
     */
    SERVER_MEMBER_APPLY_REJECT(4),

    /**
     * 创建服务器通知。
     */
    SERVER_CREATE(5),

    /**
     * 解散服务器通知。
     */
    SERVER_REMOVE(6),

    /**
     * 更新服务器通知。
     */
    SERVER_UPDATE(7),

    /**
     * 邀请完成通知。
     */
    SERVER_MEMBER_INVITE_DONE(8),

    /**
     * 邀请接受通知。
     */
    SERVER_MEMBER_INVITE_ACCEPT(9),

    /**
     * 申请完成通知。
     */
    SERVER_MEMBER_APPLY_DONE(10),

    /**
     * 申请接受通知。
     */
    SERVER_MEMBER_APPLY_ACCEPT(11),

    /**
     * 踢人通知。
     */
    SERVER_MEMBER_KICK(12),

    /**
     * 主动离开通知。
     */
    SERVER_MEMBER_LEAVE(13),

    /**
     * 更新服务器成员通知。
     */
    SERVER_MEMBER_UPDATE(14),

    /**
     * 创建频道通知。
     */
    CHANNEL_CREATE(15),

    /**
     * 解散频道通知。
     */
    CHANNEL_REMOVE(16),

    /**
     * 更新频道信息通知。
     */
    CHANNEL_UPDATE(17),

    /**
     * 更新频道黑白名单角色通知。
     */
    CHANNEL_UPDATE_WHITE_BLACK_ROLE(18),

    /**
     * 更新频道黑白名单成员通知。
     */
    CHANNEL_UPDATE_WHITE_BLACK_MEMBER(19),

    /**
     * 更新快捷评论通知。
     */
    UPDATE_QUICK_COMMENT(20),

    /**
     * 创建频道分组通知。
     */
    CHANNEL_CATEGORY_CREATE(21),

    /**
     * 解散频道分组通知。
     */
    CHANNEL_CATEGORY_REMOVE(22),

    /**
     * 更新频道分组通知。
     */
    CHANNEL_CATEGORY_UPDATE(23),

    /**
     * 更新频道分组黑白名单角色通知。
     */
    CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_ROLE(24),

    /**
     * 更新频道分组黑白名单成员通知。
     */
    CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_MEMBER(25),

    /**
     * 添加服务器角色成员通知。
     */
    SERVER_ROLE_MEMBER_ADD(26),

    /**
     * 删除服务器角色成员通知。
     */
    SERVER_ROLE_MEMBER_DELETE(27),

    /**
     * 更新服务器角色授权信息通知。
     */
    SERVER_ROLE_AUTH_UPDATE(28),

    /**
     * 更新频道角色授权信息通知。
     */
    CHANNEL_ROLE_AUTH_UPDATE(29),

    /**
     * 更新服务器成员角色授权信息通知。
     */
    MEMBER_ROLE_AUTH_UPDATE(30),

    /**
     * 更新频道可见性通知。
     */
    CHANNEL_VISIBILITY_UPDATE(31),

    /**
     * 进入或离开服务器通知。
     */
    SERVER_ENTER_LEAVE(32),

    /**
     * 邀请码加入服务器通知
     */
    SERVER_MEMBER_JOIN_BY_INVITE_CODE(33),

    /**
     * 只针对访客更新频道的可见性通知
     */
    VISITOR_CHANNEL_VISIBILITY_UPDATE(34),

    /**
     * 我的成员信息初始化或更新通知
     */
    MY_MEMBER_INFO_UPDATED(35),

    /**
     * 自定义通知。
     */
    CUSTOM(100);

    /**
     * Set once by the constructor and only read through getValue.
     */
    private int value;

    QChatSystemNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatSystemNotificationType typeOfValue(int value) {
        // values() returns a fresh copy of the constants array, so each lookup allocates. The scan
        // follows declaration order, and since the codes are distinct at most one constant
        // matches.
        for (QChatSystemNotificationType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Null for any code without a constant, such as 0, 36 through 99, or 101, so callers must
        // check before using the result.
        return null;
    }
}

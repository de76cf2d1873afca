/*
 * Maps every system notification type to the integer code it carries, covering invitations and
 * applications, server, channel and category changes, white and black list updates, role and
 * permission changes, visibility, entering and leaving, invite-code joins and custom notices.
 * Codes run 1 through 33 without gaps, then jump to 100 for custom notices. typeOfValue turns a
 * received code back into its constant and returns null when none matches, so a caller must check
 * the result before switching on it.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 消息通知类型枚举
 */
public enum QChatSystemNotificationType {
    /**
     * 系统通知类型-服务器成员邀请(对应邀请ap加入某服务器的数据同步里的通知，邀请他人时产生 type:1)
     */
    SERVER_MEMBER_INVITE(1),

    /**
     * 系统通知类型-服务器成员拒绝邀请(type:2, 对应type:1, 被邀请人拒绝通知)
     */
    SERVER_MEMBER_INVITE_REJECT(2),

    /**
     * 系统通知类型-服务器成员申请(对应申请人ap发起某服务器申请的数据同步里的通知，申请加入时产生 type:3)
     */
    SERVER_MEMBER_APPLY(3),

    /**
     * 系统通知类型-服务器成员拒绝申请(type:4, 对应type:3, 申请人被拒绝通知)
     */
    SERVER_MEMBER_APPLY_REJECT(4),

    /**
     * 系统通知类型-服务器创建 ap(触发该服务器的所有+1，在数据同步里的通知，同步服务器的所有管理员)
     */
    SERVER_CREATE(5),

    /**
     * 系统通知类型-服务器移除 ap(触发该服务器的所有-1，在数据同步里的通知，同步服务器的所有管理员)
     */
    SERVER_REMOVE(6),

    /**
     * 系统通知类型-服务器更新 ap(在数据同步里的通知，同步服务器的所有管理员)
     */
    SERVER_UPDATE(7),

    /**
     * 系统通知类型-服务器成员邀请被他人完成(邀请他人加入或申请加入被其他人同意都通知，数据同步通知)
     */
    SERVER_MEMBER_INVITE_DONE(8),

    /**
     * 系统通知类型-服务器成员得到邀请或者申请完成通知(type:9, 对应type:8, 被邀请方或申请加入方推送)
     */
    SERVER_MEMBER_INVITE_ACCEPT(9),

    /**
     * 系统通知类型-服务器成员因被其他人邀请或申请加入服务器(type:10, 对应type:8, 被邀请方、邀请方、其它人推送)
     */
    SERVER_MEMBER_APPLY_DONE(10),

    /**
     * 系统通知类型-被加入服务器的人的通知(type:11, 对应type:10, 申请加入方推送)
     */
    SERVER_MEMBER_APPLY_ACCEPT(11),

    /**
     * 系统通知类型-服务器踢出成员，可能有多人被踢(type:12，被踢人通知，数据同步通知)
     */
    SERVER_MEMBER_KICK(12),

    /**
     * 系统通知类型-服务器成员离开(type:13，离开方通知，数据同步通知)
     */
    SERVER_MEMBER_LEAVE(13),

    /**
     * 系统通知类型-服务器成员更新(type:14，被更新方通知，数据同步通知)
     */
    SERVER_MEMBER_UPDATE(14),

    /**
     * 系统通知类型-频道创建(type:15，数据同步通知)
     */
    CHANNEL_CREATE(15),

    /**
     * 系统通知类型-频道删除(type:16，数据同步通知)
     */
    CHANNEL_REMOVE(16),

    /**
     * 系统通知类型-频道更新(type:17，数据同步通知)
     */
    CHANNEL_UPDATE(17),

    /**
     * 系统通知类型-频道中的角色黑白名单更新(type:18，数据同步通知)
     */
    CHANNEL_UPDATE_WHITE_BLACK_ROLE(18),

    /**
     * 系统通知类型-频道中的成员黑白名单更新(type:19，数据同步通知)
     */
    CHANNEL_UPDATE_WHITE_BLACK_MEMBER(19),

    /**
     * 系统通知类型-实时更新的行为数据(type:20)
     */
    UPDATE_QUICK_COMMENT(20),

    /**
     * 系统通知类型-频道分组创建(type:21，数据同步通知)
     */
    CHANNEL_CATEGORY_CREATE(21),

    /**
     * 系统通知类型-频道分组删除(type:22，数据同步通知)
     */
    CHANNEL_CATEGORY_REMOVE(22),

    /**
     * 系统通知类型-频道分组更新(type:23，数据同步通知)
     */
    CHANNEL_CATEGORY_UPDATE(23),

    /**
     * 系统通知类型-频道分组中的角色黑白名单更新(type:24，数据同步通知)
     */
    CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_ROLE(24),

    /**
     * 系统通知类型-频道分组中的成员黑白名单更新(type:25，数据同步通知)
     */
    CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_MEMBER(25),

    /**
     * 系统通知类型-服务器成员添加角色(type:26，增加角色人，数据同步通知)
     */
    SERVER_ROLE_MEMBER_ADD(26),

    /**
     * 系统通知类型-服务器成员角色删除(type:27，被删除角色人，数据同步通知)
     */
    SERVER_ROLE_MEMBER_DELETE(27),

    /**
     * 系统通知类型-服务器角色权限更新(type:28，角色对应的人，数据同步通知)
     */
    SERVER_ROLE_AUTH_UPDATE(28),

    /**
     * 系统通知类型-频道角色权限更新(type:29，角色对应的人，数据同步通知)
     */
    CHANNEL_ROLE_AUTH_UPDATE(29),

    /**
     * 系统通知类型-服务器或频道角色成员权限更新(type:30，数据同步通知)
     */
    MEMBER_ROLE_AUTH_UPDATE(30),

    /**
     * 系统通知类型-频道可见性更新(type:31，数据同步通知)
     */
    CHANNEL_VISIBILITY_UPDATE(31),

    /**
     * 系统通知类型-服务器成员进出状态(type:32，数据同步通知)
     */
    SERVER_ENTER_LEAVE(32),

    /**
     * 系统通知类型-服务器成员通过邀请码加入(type:33，数据同步通知)
     */
    SERVER_MEMBER_JOIN_BY_INVITE_CODE(33),

    /**
     * 自定义通知
     */
    CUSTOM(100);

    /**
     * Code for the type; each constant's value equals the type number cited in its own comment,
     * e.g. CHANNEL_CREATE is 15.
     */
    private int value;

    QChatSystemNotificationType(int value) {
        this.value = value;
    }

    /**
     * Returns the code to send or store; passing it to typeOfValue gives the same constant back,
     * since no two constants share a code.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Scans values() in declaration order and returns on the first equal code, so 20 gives
     * UPDATE_QUICK_COMMENT, while 34 through 99, 0 and negative codes fall through to null.
     */
    public static QChatSystemNotificationType typeOfValue(int value) {
        for (QChatSystemNotificationType qChatSystemNotificationType : values()) {
            if (qChatSystemNotificationType.getValue() == value) {
                return qChatSystemNotificationType;
            }
        }
        return null;
    }
}

/*
 * Enum-like permission resources: fixed named constants, plus unnamed instances that callers can
 * build from any int code through the public constructor. Each instance carries a resource code, a
 * scope type (0 for both, 1 for server-only, 2 for channel-only, per the scope checks), a name and
 * an ordinal. ROLE_MAP holds the constants in declaration order and serves lookup by name, lookup
 * by code, and values(). Equality uses only code and scope, so an instance built by hand can equal
 * a named constant.
 */
package com.netease.nimlib.sdk.qchat.enums;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 权限类型资源
 */
public class QChatRoleResource {

    /**
     * 管理服务器
     */
    public static final QChatRoleResource MANAGE_SERVER = new QChatRoleResource(1, 1, "MANAGE_SERVER", 0);

    /**
     * 管理频道
     */
    public static final QChatRoleResource MANAGE_CHANNEL = new QChatRoleResource(2, 0, "MANAGE_CHANNEL", 1);

    /**
     * 管理身份组
     */
    public static final QChatRoleResource MANAGE_ROLE = new QChatRoleResource(3, 0, "MANAGE_ROLE", 2);

    /**
     * 发送消息
     */
    public static final QChatRoleResource SEND_MSG = new QChatRoleResource(4, 0, "SEND_MSG", 3);

    /**
     * 修改自己的资料
     */
    public static final QChatRoleResource ACCOUNT_INFO_SELF = new QChatRoleResource(5, 1, "ACCOUNT_INFO_SELF", 4);

    /**
     * 邀请加入服务器
     */
    public static final QChatRoleResource INVITE_SERVER = new QChatRoleResource(6, 1, "INVITE_SERVER", 5);

    /**
     * 踢人
     */
    public static final QChatRoleResource KICK_SERVER = new QChatRoleResource(7, 1, "KICK_SERVER", 6);

    /**
     * 修改他人资料
     */
    public static final QChatRoleResource ACCOUNT_INFO_OTHER = new QChatRoleResource(8, 1, "ACCOUNT_INFO_OTHER", 7);

    /**
     * 撤回消息
     */
    public static final QChatRoleResource RECALL_MSG = new QChatRoleResource(9, 0, "RECALL_MSG", 8);

    /**
     * 删除消息
     */
    public static final QChatRoleResource DELETE_MSG = new QChatRoleResource(10, 0, "DELETE_MSG", 9);

    /**
     * @他人
     */
    public static final QChatRoleResource REMIND_OTHER = new QChatRoleResource(11, 0, "REMIND_OTHER", 10);

    /**
     * @所有人
     */
    public static final QChatRoleResource REMIND_EVERYONE = new QChatRoleResource(12, 0, "REMIND_EVERYONE", 11);

    /**
     * 管理黑白名单
     */
    public static final QChatRoleResource MANAGE_BLACK_WHITE_LIST = new QChatRoleResource(13, 0,
            "MANAGE_BLACK_WHITE_LIST", 12);

    /**
     * 封禁服务器成员
     */
    public static final QChatRoleResource BAN_SERVER_MEMBER = new QChatRoleResource(14, 1, "BAN_SERVER_MEMBER", 13);

    /**
     * 连接RTC频道
     */
    public static final QChatRoleResource RTC_CHANNEL_CONNECT = new QChatRoleResource(15, 0, "RTC_CHANNEL_CONNECT", 14);

    /**
     * 断开他人RTC频道
     */
    public static final QChatRoleResource RTC_CHANNEL_DISCONNECT_OTHER = new QChatRoleResource(16, 0,
            "RTC_CHANNEL_DISCONNECT_OTHER", 15);

    /**
     * 开麦自己麦克风
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_MICROPHONE = new QChatRoleResource(17, 0,
            "RTC_CHANNEL_OPEN_MICROPHONE", 16);

    /**
     * 开启自己摄像头
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_CAMERA = new QChatRoleResource(18, 0,
            "RTC_CHANNEL_OPEN_CAMERA", 17);

    /**
     * 开闭他人麦克风
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_CLOSE_OTHER_MICROPHONE = new QChatRoleResource(19, 0,
            "RTC_CHANNEL_OPEN_CLOSE_OTHER_MICROPHONE", 18);

    /**
     * 开闭他人摄像头
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_CLOSE_OTHER_CAMERA = new QChatRoleResource(20, 0,
            "RTC_CHANNEL_OPEN_CLOSE_OTHER_CAMERA", 19);

    /**
     * 开闭全部麦克风
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE = new QChatRoleResource(21, 0,
            "RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", 20);

    /**
     * 开闭全部摄像头
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA = new QChatRoleResource(22, 0,
            "RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", 21);
    /**
     * 开启自己屏幕共享
     */
    public static final QChatRoleResource RTC_CHANNEL_OPEN_SCREEN_SHARE = new QChatRoleResource(23, 0,
            "RTC_CHANNEL_OPEN_SCREEN_SHARE", 22);

    /**
     * 关闭他人屏幕共享
     */
    public static final QChatRoleResource RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE = new QChatRoleResource(24, 0,
            "RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE", 23);

    /**
     * 服务器申请处理
     */
    public static final QChatRoleResource SERVER_APPLY_HANDLE = new QChatRoleResource(25, 1, "SERVER_APPLY_HANDLE", 24);

    /**
     * 邀请记录查询
     */
    public static final QChatRoleResource INVITE_APPLY_HISTORY_QUERY = new QChatRoleResource(26, 1,
            "INVITE_APPLY_HISTORY_QUERY", 25);

    /**
     * 是否允许@身份组
     */
    public static final QChatRoleResource MENTIONED_ROLE = new QChatRoleResource(27, 0, "MENTIONED_ROLE", 26);

    /**
     * 具体的权限类型
     */
    private final int resource;

    /**
     * 所属范围
     * 0-服务器频道都有
     * 1-服务器
     * 2-频道
     */
    private final int type;

    /**
     * Returns the resource code, which is the int that getByValue matches against.
     */
    public int value() {
        return resource;
    }

    /**
     * True only when the scope is 1. For example, MANAGE_SERVER (scope 1) gives true and SEND_MSG
     * (scope 0) gives false.
     */
    public boolean isOnlyServerPermission() {
        return type == 1;
    }

    /**
     * True only when the scope is 2. No predefined constant uses 2, so only instances built
     * through the public constructor can return true.
     */
    public boolean isOnlyChannelPermission() {
        return type == 2;
    }

    /**
     * Scope 0 is also the scope getByValue assigns to codes it does not recognise.
     */
    public boolean isAllPermission() {
        return type == 0;
    }

    /**
     * Empty for instances built through the public constructor.
     */
    public final String name;

    /**
     * The constants run from 0 to 26 in declaration order; instances built through the public
     * constructor get -1.
     */
    public final int ordinal;

    @NonNull
    public String name() {
        return this.name;
    }

    public int ordinal() {
        return this.ordinal;
    }

    /**
     * Subtracts ordinals, so the result is negative when this instance comes first. For example,
     * SEND_MSG (3) against MANAGE_ROLE (2) gives 1, and any unnamed instance (-1) sorts before
     * MANAGE_SERVER (0).
     */
    public int compareTo(QChatRoleResource other) {
        return this.ordinal - other.ordinal;
    }

    public final Class<QChatRoleResource> getDeclaringClass() {
        return QChatRoleResource.class;
    }

    /**
     * Builds an unnamed instance with name "" and ordinal -1, so toString falls back to the code.
     */
    public QChatRoleResource(int resource, int type) {
        this(resource, type, "", -1);
    }

    /**
     * Private, so only the constants declared here carry names and real ordinals.
     */
    private QChatRoleResource(int resource, int type, @NonNull String name, int ordinal) {
        this.resource = resource;
        this.type = type;
        this.name = name;
        this.ordinal = ordinal;
    }

    @NonNull
    public String toString() {
        // An unnamed instance prints its code, so new QChatRoleResource(99, 0) gives "99"; a
        // constant prints its name.
        return StringUtils.isEmpty(this.name) ? String.valueOf(resource) : this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) return false;
        QChatRoleResource roleResource = (QChatRoleResource) obj;
        // Name and ordinal are ignored, so new QChatRoleResource(4, 0) equals SEND_MSG.
        return resource == roleResource.resource && type == roleResource.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances always hash alike.
        return Objects.hash(resource, type);
    }

    /**
     * Declared after every constant, so static initialisation has already created them and none of
     * the puts stores null. The LinkedHashMap keeps insertion order, which fixes the order of
     * values() and of the getByValue scan.
     */
    private static final Map<String, QChatRoleResource> ROLE_MAP = new LinkedHashMap<String, QChatRoleResource>() {
        {
            put("MANAGE_SERVER", MANAGE_SERVER);
            put("MANAGE_CHANNEL", MANAGE_CHANNEL);
            put("MANAGE_ROLE", MANAGE_ROLE);
            put("SEND_MSG", SEND_MSG);
            put("ACCOUNT_INFO_SELF", ACCOUNT_INFO_SELF);
            put("INVITE_SERVER", INVITE_SERVER);
            put("KICK_SERVER", KICK_SERVER);
            put("ACCOUNT_INFO_OTHER", ACCOUNT_INFO_OTHER);
            put("RECALL_MSG", RECALL_MSG);
            put("DELETE_MSG", DELETE_MSG);
            put("REMIND_OTHER", REMIND_OTHER);
            put("REMIND_EVERYONE", REMIND_EVERYONE);
            put("MANAGE_BLACK_WHITE_LIST", MANAGE_BLACK_WHITE_LIST);
            put("BAN_SERVER_MEMBER", BAN_SERVER_MEMBER);
            put("RTC_CHANNEL_CONNECT", RTC_CHANNEL_CONNECT);
            put("RTC_CHANNEL_DISCONNECT_OTHER", RTC_CHANNEL_DISCONNECT_OTHER);
            put("RTC_CHANNEL_OPEN_MICROPHONE", RTC_CHANNEL_OPEN_MICROPHONE);
            put("RTC_CHANNEL_OPEN_CAMERA", RTC_CHANNEL_OPEN_CAMERA);
            put("RTC_CHANNEL_OPEN_CLOSE_OTHER_MICROPHONE", RTC_CHANNEL_OPEN_CLOSE_OTHER_MICROPHONE);
            put("RTC_CHANNEL_OPEN_CLOSE_OTHER_CAMERA", RTC_CHANNEL_OPEN_CLOSE_OTHER_CAMERA);
            put("RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE);
            put("RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA);
            put("RTC_CHANNEL_OPEN_SCREEN_SHARE", RTC_CHANNEL_OPEN_SCREEN_SHARE);
            put("RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE", RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE);
            put("SERVER_APPLY_HANDLE", SERVER_APPLY_HANDLE);
            put("INVITE_APPLY_HISTORY_QUERY", INVITE_APPLY_HISTORY_QUERY);
            put("MENTIONED_ROLE", MENTIONED_ROLE);
        }
    };

    /**
     * 根据具体权限类型资源获取枚举等价实例
     */
    public static QChatRoleResource getByValue(int value) {
        // Linear scan in insertion order. The constants' codes 1 to 27 are all distinct, so at
        // most one constant matches.
        for (QChatRoleResource roleResource : ROLE_MAP.values()) {
            if (value == roleResource.value()) {
                return roleResource;
            }
        }
        // An unknown code such as 99 yields a fresh unnamed scope-0 instance on every call. It is
        // not cached, but equals still treats repeated results as equal.
        return new QChatRoleResource(value, 0);
    }

    /**
     * 根据权限类型资源的名称获取枚举等价实例
     */
    public static QChatRoleResource getByName(String name) {
        // Returns null for any name not among the keys, including null itself.
        return ROLE_MAP.get(name);
    }

    /**
     * 获取所有的枚举信息
     */
    public static QChatRoleResource[] values() {
        // A new array on each call, filled in map order, so changes a caller makes to it do not
        // touch ROLE_MAP.
        QChatRoleResource[] resources = new QChatRoleResource[ROLE_MAP.size()];
        int index = 0;
        for (QChatRoleResource roleResource : ROLE_MAP.values()) {
            resources[index++] = roleResource;
        }
        return resources;
    }

    /**
     * 根据权限类型资源的名称获取枚举信息
     */
    public static QChatRoleResource valueOf(String name) {
        // Unlike Enum.valueOf, which throws, this returns null for an unknown name.
        return getByName(name);
    }

}

/*
 * Carries the cutoff timestamp and application type for clearing friend applications, normalizing
 * both on every write. The two-argument constructor goes through the setters, so it follows the
 * same rules as later setter calls, while the no-argument constructor sets the current time and
 * the ALL type directly.
 */
package com.netease.nimlib.sdk.v2.friend.option;

import static com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;

/**
 * 清空好友申请选项
 */
public class V2NIMFriendClearAddApplicationOption {

    /**
     * 清空的时间戳，不大于0时取当前时间
     */
    private long timestamp;


    /**
     * 清空类型，默认清空全部
     */
    private V2NIMFriendAddApplicationType type;


    public V2NIMFriendClearAddApplicationOption() {
        this.timestamp = System.currentTimeMillis();
        this.type = V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL;
    }

    /**
     * For example, (0, null) yields the current millisecond time and ALL; a positive timestamp and
     * a non-null type are kept as given.
     */
    public V2NIMFriendClearAddApplicationOption(long timestamp, V2NIMFriendAddApplicationType type) {
        setTimestamp(timestamp);
        setType(type);
    }

    /**
     * 清空的时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置清空的时间戳，不大于0时取当前时间
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Zero or negative values are replaced by System.currentTimeMillis(), so a stored value of
        // 0 or below never remains.
        if (this.timestamp <= 0) {
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 清空类型，默认清空全部
     */
    public V2NIMFriendAddApplicationType getType() {
        return type;
    }

    /**
     * 设置清空类型，为空时清空全部
     *
     * @param type 清空类型
     */
    public void setType(V2NIMFriendAddApplicationType type) {
        this.type = type;
        // A null type falls back to ALL, so getType never returns null.
        if (this.type == null) {
            this.type = V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMFriendClearAddApplicationOption{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}

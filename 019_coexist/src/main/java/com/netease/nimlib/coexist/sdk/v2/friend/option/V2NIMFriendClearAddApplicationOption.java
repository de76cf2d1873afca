/*
 * Describes which friend-add applications to clear: those created before a cutoff time and of a
 * chosen type. Both constructors leave the fields normalized. A cutoff of zero or less becomes the
 * current time in milliseconds, and a null type becomes ALL. The setters apply the same rules, so
 * the fields can never be set to a non-positive cutoff or a null type.
 */
package com.netease.nimlib.coexist.sdk.v2.friend.option;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;

/**
 * <h2>好友申请清空参数</h2>
 */
public class V2NIMFriendClearAddApplicationOption {

    /**
     * 清空指定时间之前的申请
     */
    private long timestamp;

    /**
     * 申请类型
     */
    private V2NIMFriendAddApplicationType type;

    public V2NIMFriendClearAddApplicationOption() {
        // Uses the current time as the cutoff, so by default every application created before
        // construction is covered, of all types.
        this.timestamp = System.currentTimeMillis();
        this.type = V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL;
    }

    public V2NIMFriendClearAddApplicationOption(long timestamp, V2NIMFriendAddApplicationType type) {
        // Goes through the setters instead of plain assignment, so the fallback rules below also
        // apply to constructor arguments.
        setTimestamp(timestamp);
        setType(type);
    }

    /**
     * 清空指定时间之前的申请
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Any non-positive value is replaced by the current time. For example, both 0 and -1 store
        // System.currentTimeMillis() at the moment of the call.
        if (this.timestamp <= 0) {
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 获取申请类型
     * @return 申请类型
     */
    public V2NIMFriendAddApplicationType getType() {
        return type;
    }

    public void setType(V2NIMFriendAddApplicationType type) {
        this.type = type;
        // A null type widens the clear to ALL application types instead of leaving the field null.
        if(this.type == null) {
            this.type = V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL;
        }
    }

    /**
     * 重写 toString 方法，返回 V2NIMFriendClearAddApplicationOption 对象的字符串表示形式。
     * @return V2NIMFriendClearAddApplicationOption 对象的字符串表示形式。
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMFriendClearAddApplicationOption{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}

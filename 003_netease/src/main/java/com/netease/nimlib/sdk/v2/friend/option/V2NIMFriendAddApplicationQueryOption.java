/*
 * Holds the paging and filter settings for a friend-application query: an offset, a page size, a
 * status list and an application type. Instances come either from the public constructor or from
 * the nested builder, whose build() forwards its fields to that constructor, so both paths share
 * the same null handling for type. Type is not final but has no setter, so every field is fixed
 * once constructed.
 */
package com.netease.nimlib.sdk.v2.friend.option;

import static com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;

import java.util.List;

/**
 * 查询好友申请选项
 */
public class V2NIMFriendAddApplicationQueryOption {

    private final long offset;

    private final int limit;

    private final List<V2NIMFriendAddApplicationStatus> status;

    /**
     * The initializer gives LEGACY, and the constructor replaces it only when a non-null type is
     * passed, so passing null keeps LEGACY.
     */
    private V2NIMFriendAddApplicationType type = V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY;

    private static final int LIMIT_DEFAULT = 50;

    /**
     * Delegates to the public constructor with offset 0, limit 50, no status list and the LEGACY
     * type.
     */
    private V2NIMFriendAddApplicationQueryOption() {
        this(0L, LIMIT_DEFAULT, null, V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY);

    }

    public V2NIMFriendAddApplicationQueryOption(long offset, int limit, List<V2NIMFriendAddApplicationStatus> status, V2NIMFriendAddApplicationType type) {
        this.offset = offset;
        this.limit = limit;
        this.status = status;
        if (type != null) {
            this.type = type;
        }
    }

    /**
     * 查询偏移选项，默认为0
     *
     * @return 返回查询偏移
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 查询条数选项，默认50
     *
     * @return 返回查询条数选项
     */
    public int getLimit() {
        // The raw limit is stored unchanged and normalized only on read: a stored 0 or -5 is
        // returned as 50, while 20 is returned as 20.
        if (limit <= 0) {
            return LIMIT_DEFAULT;
        }
        return limit;
    }

    /**
     * 查询状态
     *
     * @return 返回查询状态
     */
    public List<V2NIMFriendAddApplicationStatus> getStatus() {
        // Returns the same list reference the caller supplied, which may be null.
        return status;
    }

    /**
     * 查询类型
     */
    public V2NIMFriendAddApplicationType getType() {
        return type;
    }

    public static final class V2NIMFriendAddApplicationQueryOptionBuilder {
        private long offset;
        private int limit;
        private List<V2NIMFriendAddApplicationStatus> status;
        private V2NIMFriendAddApplicationType type = V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY;

        /**
         * Builder defaults are offset 0, limit 50, null status and LEGACY type; a later
         * withLimit(0) is still read back as 50 through getLimit.
         */
        private V2NIMFriendAddApplicationQueryOptionBuilder() {
            limit = LIMIT_DEFAULT;
        }

        public static V2NIMFriendAddApplicationQueryOptionBuilder builder() {
            return new V2NIMFriendAddApplicationQueryOptionBuilder();
        }

        public V2NIMFriendAddApplicationQueryOptionBuilder withOffset(long offset) {
            this.offset = offset;
            return this;
        }


        public V2NIMFriendAddApplicationQueryOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public V2NIMFriendAddApplicationQueryOptionBuilder withStatus(List<V2NIMFriendAddApplicationStatus> status) {
            this.status = status;
            return this;
        }

        /**
         * A null type is ignored, keeping the type set before it, LEGACY by default.
         */
        public V2NIMFriendAddApplicationQueryOptionBuilder withType(V2NIMFriendAddApplicationType type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        public V2NIMFriendAddApplicationQueryOption build() {
            return new V2NIMFriendAddApplicationQueryOption(offset, limit, status, type);
        }
    }
}

/*
 * Holds the paging and filter settings for a friend-add application query: a start offset, a page
 * size, an optional list of statuses and an application type. An instance comes from the public
 * constructor or from the nested builder, and both reach the same constructor. The builder starts
 * from offset 0, limit 50 and the LEGACY type. A null type is replaced by LEGACY when the option
 * is built. A non-positive limit is kept as given in the field and replaced by 50 only when
 * getLimit reads it. The status list is stored as passed and may be null.
 */
package com.netease.nimlib.coexist.sdk.v2.friend.option;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;

import java.util.List;

public class V2NIMFriendAddApplicationQueryOption {

    private static final int LIMIT_DEFAULT = 50;

    /**
     * 查询起始位置
     */
    private final long offset;

    /**
     * 查询条数
     */
    private final int limit;

    /**
     * 想要查询的状态
     */
    private final List<V2NIMFriendAddApplicationStatus> status;

    /**
     * 好友添加请求类型
     */
    private V2NIMFriendAddApplicationType type;

    /**
     * 私有构造函数，初始化默认的请求类型
     */
    private V2NIMFriendAddApplicationQueryOption() {
        // Delegates to the public constructor with offset 0, the default limit, no status filter
        // and the LEGACY type.
        this(0,LIMIT_DEFAULT, null, V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY);
    }

    /**
     * 构造函数，type 为 null 时使用默认的请求类型
     * @param type 好友添加请求类型
     */
    public V2NIMFriendAddApplicationQueryOption(
            long offset,
            int limit,
            List<V2NIMFriendAddApplicationStatus> status,
            V2NIMFriendAddApplicationType type
    ) {
        // Assigns the default first, so a null argument leaves LEGACY in place when the check
        // below skips the assignment.
        this.type = V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY;
        this.offset = offset;
        this.limit = limit;
        this.status = status;
        if (type != null) {
            this.type = type;
        }
    }

    /**
     * 获取查询起始位置
     * @return 起始位置
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 获取查询条数
     * @return 查询条数
     */
    public int getLimit() {
        // The stored limit is not checked at construction, so the default is applied here. For
        // example, a limit of 0 or -5 reads as 50, while 20 reads as 20.
        if (limit <= 0) {
            return LIMIT_DEFAULT;
        }else{
            return limit;
        }
    }

    /**
     * 获取想要查询的状态
     * @return 状态列表
     */
    public List<V2NIMFriendAddApplicationStatus> getStatus() {
        return status;
    }

    /**
     * 获取好友添加请求类型
     * @return V2NIMFriendAddApplicationType 请求类型
     */
    public V2NIMFriendAddApplicationType getType() {
        return type;
    }

    /**
     * V2NIMFriendAddApplicationQueryOption 的构建器
     */
    public static final class V2NIMFriendAddApplicationQueryOptionBuilder {
        private long offset;
        /**
         * Starts at the default, so a builder that never calls withLimit produces a page size of
         * 50.
         */
        private int limit = LIMIT_DEFAULT;
        private List<V2NIMFriendAddApplicationStatus> status;
        private V2NIMFriendAddApplicationType type = V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_LEGACY;

        private V2NIMFriendAddApplicationQueryOptionBuilder() {
        }
        public static V2NIMFriendAddApplicationQueryOptionBuilder builder() {
            return new V2NIMFriendAddApplicationQueryOptionBuilder();
        }

        /**
         * 设置查询起始位置
         * @param offset 查询的起始位置
         * @return V2NIMFriendAddApplicationQueryOptionBuilder 实例
         */
        public V2NIMFriendAddApplicationQueryOptionBuilder withOffset(long offset) {
            this.offset = offset;
            return this;
        }

        /**
         * 设置查询条数
         * @param limit 查询的条数
         * @return V2NIMFriendAddApplicationQueryOptionBuilder 实例
         */
        public V2NIMFriendAddApplicationQueryOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * 设置想要查询的状态
         * @param status 状态列表
         * @return V2NIMFriendAddApplicationQueryOptionBuilder 实例
         */
        public V2NIMFriendAddApplicationQueryOptionBuilder withStatus(List<V2NIMFriendAddApplicationStatus> status) {
            this.status = status;
            return this;
        }

        /**
         * 设置好友添加请求类型
         * @param type V2NIMFriendAddApplicationType 好友添加请求类型
         * @return V2NIMFriendAddApplicationQueryOptionBuilder 实例
         */
        public V2NIMFriendAddApplicationQueryOptionBuilder withType(V2NIMFriendAddApplicationType type) {
            // A null argument is ignored, so the type set earlier, or LEGACY, is kept.
            if (type != null) {
                this.type = type;
            }
            return this;
        }
        public V2NIMFriendAddApplicationQueryOption build() {
            // Each call builds a new option from the builder's current values, so the same builder
            // can be adjusted and built again.
            return new V2NIMFriendAddApplicationQueryOption(offset, limit, status, type);
        }
    }
}

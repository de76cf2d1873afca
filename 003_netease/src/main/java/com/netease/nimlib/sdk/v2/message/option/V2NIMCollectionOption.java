/*
 * Holds the parameters for a cloud collection query: a time window, an optional anchor collection,
 * a query direction, a page size and a collection type code. It has no conversation id, so the
 * builder is created with no arguments and starts from times 0, direction DESC, limit 100 and type
 * 0. The private constructor maps a null direction to DESC, and toString prints every field.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;

import java.io.Serializable;

/**
 * 云端收藏查询参数
 */
public class V2NIMCollectionOption implements Serializable {
    private final long beginTime;
    private final long endTime;
    private final V2NIMCollection anchorCollection;
    private final V2NIMQueryDirection direction;
    private final int limit;
    /**
     * Kept as a plain int; the builder's default of 0 is passed through unless withCollectionType
     * sets another code.
     */
    private final int collectionType;

    /**
     * Uses the same defaults as a fresh builder: times 0 and 0, no anchor, DESC, limit 100 and
     * type 0.
     */
    private V2NIMCollectionOption() {
        this(0, 0, null, DEFAULT_DIRECTION, DEFAULT_LIMIT, 0);
    }

    private V2NIMCollectionOption(
            long beginTime,
            long endTime,
            V2NIMCollection anchorCollection,
            V2NIMQueryDirection direction,
            int limit,
            int collectionType
    ) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorCollection = anchorCollection;
        // A builder whose withDirection was called with null still ends up with DESC here.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
        this.limit = limit;
        this.collectionType = collectionType;
    }

    /**
     * 起始时间
     *
     * @return 起始时间
     */
    public long getBeginTime() {
        return beginTime;
    }

    /**
     * 结束时间
     *
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 锚点收藏
     *
     * @return 锚点收藏
     */
    public V2NIMCollection getAnchorCollection() {
        return anchorCollection;
    }

    /**
     * 查询方向
     *
     * @return 查询方向
     */
    public V2NIMQueryDirection getDirection() {
        // Repeats the constructor's null fallback so the getter cannot return null.
        if (direction == null) {
            return DEFAULT_DIRECTION;
        }
        return direction;
    }

    /**
     * 查询数量
     *
     * @return 查询数量
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 收藏类型
     * @return 收藏类型
     */
    public int getCollectionType() {
        return collectionType;
    }

    @Override
    public String toString() {
        // anchorCollection and direction are appended through their own toString, and a null
        // anchor prints as the text null.
        return "V2NIMCollectionOption{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", anchorCollection=" + anchorCollection +
                ", direction=" + direction +
                ", limit=" + limit +
                ", collectionType=" + collectionType +
                '}';
    }

    /**
     * This is V2NIMQueryDirection, a different enum type from the V2NIMMessageQueryDirection used
     * by the message list options.
     */
    private static final V2NIMQueryDirection DEFAULT_DIRECTION = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
    /**
     * The default page size here is 100, unlike the 50 that the message list options start with.
     */
    private static final int DEFAULT_LIMIT = 100;

    public static final class V2NIMCollectionOptionBuilder {
        private long beginTime;
        private long endTime;
        /**
         * Unlike the message list builders, this builder starts with DESC already set rather than
         * null; both paths end at DESC.
         */
        private V2NIMQueryDirection direction = DEFAULT_DIRECTION;
        private V2NIMCollection anchorCollection;
        private int limit = DEFAULT_LIMIT;
        private int collectionType;

        private V2NIMCollectionOptionBuilder() {
        }

        public static V2NIMCollectionOptionBuilder builder() {
            return new V2NIMCollectionOptionBuilder();
        }

        /**
         * 起始时间
         *
         * @param beginTime 起始时间
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * 结束时间
         *
         * @param endTime 结束时间
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * 查询方向
         *
         * @param direction 查询方向
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withDirection(V2NIMQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        /**
         * 锚点收藏
         *
         * @param anchorCollection 锚点收藏
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withAnchorCollection(V2NIMCollection anchorCollection) {
            this.anchorCollection = anchorCollection;
            return this;
        }

        /**
         * 查询数量
         *
         * @param limit 查询数量
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withLimit(int limit) {
            // No range check; 0 or negative values reach the option unchanged.
            this.limit = limit;
            return this;
        }

        /**
         * 收藏类型
         *
         * @param collectionType 收藏类型
         * @return 云端收藏查询参数Builder
         */
        public V2NIMCollectionOptionBuilder withCollectionType(int collectionType) {
            this.collectionType = collectionType;
            return this;
        }

        /**
         * 构建云端收藏查询参数的方法。将开发者通过Builder方法
         * 设置的参数赋值至新创建的 {@link V2NIMCollectionOption} 对象中
         *
         * @return 云端收藏查询参数实例
         */
        public V2NIMCollectionOption build() {
            // Each call makes a new option from the current builder values, so one builder can
            // yield several options.
            return new V2NIMCollectionOption(beginTime, endTime, anchorCollection, direction, limit, collectionType);
        }
    }
}

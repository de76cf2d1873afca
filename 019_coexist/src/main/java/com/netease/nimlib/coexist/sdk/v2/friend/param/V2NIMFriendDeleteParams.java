package com.netease.nimlib.coexist.sdk.v2.friend.param;

/**
 * 删除好友参数
 */
public class V2NIMFriendDeleteParams {

    /**
     * False unless withDeleteAlias(true) is called, so by default the friend's alias is kept when
     * deleting.
     */
    private final boolean deleteAlias;

    private V2NIMFriendDeleteParams() {
        this(false);
    }

    private V2NIMFriendDeleteParams(boolean deleteAlias) {
        this.deleteAlias = deleteAlias;
    }

    /**
     * 判断 是否删除好友备注
     *
     * @return {@link boolean} 是否删除好友备注
     */
    public boolean isDeleteAlias() {
        return deleteAlias;
    }

    @Override
    public String toString() {
        return "V2NIMFriendDeleteParams{" +
                "deleteAlias=" + deleteAlias +
                '}';
    }

    /**
     * Each build() call creates a new immutable object. Calling withDeleteAlias later does not
     * affect objects that were already built, so the builder may be reused.
     */
    public static final class V2NIMFriendDeleteParamsBuilder {
        private boolean deleteAlias;

        private V2NIMFriendDeleteParamsBuilder(){}

        /**
         * 创建 {@link V2NIMFriendDeleteParams} 构建者
         *
         * @return {@link V2NIMFriendDeleteParams} 构建者
         */
        public static V2NIMFriendDeleteParamsBuilder builder(){
            return new V2NIMFriendDeleteParamsBuilder();
        }

        /**
         * 配置 是否删除好友备注
         *
         * @param deleteAlias 是否删除好友备注
         * @return {@link V2NIMFriendDeleteParams} 构建者
         */
        public V2NIMFriendDeleteParamsBuilder withDeleteAlias(boolean deleteAlias){
            this.deleteAlias = deleteAlias;
            return this;
        }

        /**
         * 创建 {@link V2NIMFriendDeleteParams}
         *
         * @return {@link V2NIMFriendDeleteParams} 删除好友参数
         */
        public V2NIMFriendDeleteParams build(){
            return new V2NIMFriendDeleteParams(deleteAlias);
        }

    }
}

/*
 * Immutable options for deleting a friend, holding one flag for whether the alias is removed as
 * well. The flag is set through the nested builder and copied into a new instance on build().
 */
package com.netease.nimlib.sdk.v2.friend.param;

/**
 * 删除好友时的可选参数
 */
public class V2NIMFriendDeleteParams {

    /**
     * 是否同时删除备注
     */
    private final boolean deleteAlias;

    private V2NIMFriendDeleteParams(){
        this(false);
    }

    private V2NIMFriendDeleteParams(boolean deleteAlias){
        this.deleteAlias = deleteAlias;
    }

    public boolean isDeleteAlias() {
        return deleteAlias;
    }

    @Override
    public String toString() {
        return "V2NIMFriendDeleteParams{" +
                "deleteAlias=" + deleteAlias +
                '}';
    }

    public static final class V2NIMFriendDeleteParamsBuilder{

        /**
         * Starts false, so build() without withDeleteAlias keeps the alias.
         */
        private boolean deleteAlias;

        private V2NIMFriendDeleteParamsBuilder(){}

        public static V2NIMFriendDeleteParamsBuilder builder(){
            return new V2NIMFriendDeleteParamsBuilder();
        }

        public V2NIMFriendDeleteParamsBuilder withDeleteAlias(boolean deleteAlias) {
            this.deleteAlias = deleteAlias;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several.
         */
        public V2NIMFriendDeleteParams build() {
            return new V2NIMFriendDeleteParams(deleteAlias);
        }
    }
}

/*
 * Immutable options for a friend add request: an add mode and an optional postscript. Instances
 * are assembled only through the nested builder, which takes the mode up front and the postscript
 * through a chained setter before build() copies both into a new instance.
 */
package com.netease.nimlib.sdk.v2.friend.param;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;

/**
 * 添加好友时的可选参数
 */
public class V2NIMFriendAddParams {

    /**
     * 添加方式
     */
    private final V2NIMFriendAddMode addMode;

    /**
     * 验证信息
     */
    private final String postscript;

    /**
     * Defaults to V2NIM_FRIEND_MODE_TYPE_ADD with a null postscript.
     */
    private V2NIMFriendAddParams(){
        this(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD,null);
    }

    private V2NIMFriendAddParams(V2NIMFriendAddMode addMode, String postscript){
        this.addMode = addMode;
        this.postscript = postscript;
    }

    public V2NIMFriendAddMode getAddMode() {
        return addMode;
    }

    public String getPostscript() {
        return postscript;
    }

    public static final class V2NIMFriendAddParamsBuilder{

        private final V2NIMFriendAddMode addMode;

        /**
         * 添加好友验证信息
         */
        private String postscript;

        private V2NIMFriendAddParamsBuilder(V2NIMFriendAddMode addMode){
            this.addMode = addMode;
        }

        /**
         * The mode is fixed when the builder is made, and the postscript stays null unless
         * withPostscript is called.
         */
        public static V2NIMFriendAddParamsBuilder builder(V2NIMFriendAddMode addMode){
            return new V2NIMFriendAddParamsBuilder(addMode);
        }

        public V2NIMFriendAddParamsBuilder withPostscript(String postscript) {
            this.postscript = postscript;
            return this;
        }

        public V2NIMFriendAddParams build() {
            return new V2NIMFriendAddParams(addMode, postscript);
        }
    }
}

package com.netease.nimlib.coexist.sdk.v2.friend.param;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;

/**
 * 请求好友参数
 */
public class V2NIMFriendAddParams {
    /**
     * Set once by builder(addMode) and never changed afterwards. A null mode is stored as given,
     * since nothing here checks it.
     */
    private final V2NIMFriendAddMode addMode;

    private final String postscript;

    /**
     * Defaults to the ADD mode with no postscript. Both constructors are private, so callers can
     * only get instances through the builder.
     */
    private V2NIMFriendAddParams() {
        this(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD,null);
    }

    private V2NIMFriendAddParams(V2NIMFriendAddMode addMode, String postscript) {
        this.addMode = addMode;
        this.postscript = postscript;
    }

    /**
     * 获取 好友添加方式
     * @return {@link V2NIMFriendAddMode} 添加方式
     */
    public V2NIMFriendAddMode getAddMode() {
        return addMode;
    }

    /**
     * 获取 好友申请附言
     * @return {@link String} 好友申请附言
     */
    public String getPostscript() {
        return postscript;
    }

    /**
     * Each build() call creates a new immutable object from the current values. The builder can
     * therefore be reused without changing objects it already built.
     */
    public static final class V2NIMFriendAddParamsBuilder {
        private final V2NIMFriendAddMode addMode;
        private String postscript;

        private V2NIMFriendAddParamsBuilder(V2NIMFriendAddMode addMode){
            this.addMode = addMode;
        }

        /**
         * 创建 {@link V2NIMFriendAddParams} 构建者
         *
         * @param addMode  {@link V2NIMFriendAddMode} 添加方式
         * @return  {@link V2NIMFriendAddParams} 构建者
         */
        public static V2NIMFriendAddParamsBuilder builder(V2NIMFriendAddMode addMode){
            return new V2NIMFriendAddParamsBuilder(addMode);
        }

        /**
         * 配置 好友申请附言
         *
         * @param postscript  好友申请附言
         * @return {@link V2NIMFriendAddParams} 构建者
         */
        public V2NIMFriendAddParamsBuilder withPostscript(String postscript){
            // The last call wins. Passing null clears any postscript set earlier.
            this.postscript = postscript;
            return this;
        }

        /**
         * 创建 {@link V2NIMFriendAddParams}
         *
         * @return {@link V2NIMFriendAddParams} 好友添加参数
         */
        public V2NIMFriendAddParams build(){
            return new V2NIMFriendAddParams(addMode,postscript);
        }

    }
}

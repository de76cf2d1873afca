package com.netease.nimlib.coexist.sdk.v2.friend.param;

/**
 * 设置好友参数
 */
public class V2NIMFriendSetParams {

    /**
     * Both fields stay null unless their setter is called. Null and empty strings are stored
     * exactly as given, because nothing here checks them.
     */
    private final String alias;

    private final String serverExtension;

    private V2NIMFriendSetParams() {
        this(null,null);
    }

    private V2NIMFriendSetParams(String alias, String serverExtension) {
        this.alias = alias;
        this.serverExtension = serverExtension;
    }

    /**
     * 获取 好友备注
     * @return {@link String} 好友备注
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 获取 服务器扩展
     * @return {@link String} 好友服务器扩展
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * Each value is wrapped in quotes, so a null field prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "V2NIMFriendSetParams{" +
                "alias='" + alias + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }

    /**
     * Setters return this so calls can be chained. build() copies the current alias and extension
     * into a new immutable object, so the same builder can be reused.
     */
    public static final class V2NIMFriendSetParamsBuilder {
        private String alias;
        private String serverExtension;

        private V2NIMFriendSetParamsBuilder() {}

        /**
         * 创建 {@link V2NIMFriendSetParams} 构建者
         *
         * @return {@link V2NIMFriendSetParams} 构建者
         */
        public static V2NIMFriendSetParamsBuilder builder() {
            return new V2NIMFriendSetParamsBuilder();
        }

        /**
         * 配置 好友备注
         *
         * @param alias 好友备注
         * @return {@link V2NIMFriendSetParams} 构建者
         */
        public V2NIMFriendSetParamsBuilder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        /**
         * 配置 服务器扩展
         *
         * @param serverExtension 服务器扩展
         * @return {@link V2NIMFriendSetParams} 构建者
         */
        public V2NIMFriendSetParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * 创建 {@link V2NIMFriendSetParams}
         *
         * @return {@link V2NIMFriendSetParams} 好友设置参数
         */
        public V2NIMFriendSetParams build() {
            return new V2NIMFriendSetParams(alias, serverExtension);
        }

    }
}

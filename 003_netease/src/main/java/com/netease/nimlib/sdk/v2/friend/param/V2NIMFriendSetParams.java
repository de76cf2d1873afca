/*
 * Immutable options for updating a friend, carrying an alias and a server extension string. The
 * nested builder collects either, both or neither through chained setters, and build() copies them
 * into a new instance.
 */
package com.netease.nimlib.sdk.v2.friend.param;

/**
 * 设置好友时的可选参数
 */
public class V2NIMFriendSetParams {

    /**
     * 好友备注
     */
    private final String alias;

    /**
     * 服务端扩展字段
     */
    private final String serverExtension;

    /**
     * Both fields default to null.
     */
    private V2NIMFriendSetParams(){
        this(null, null);
    }

    private V2NIMFriendSetParams(String alias, String serverExtension){
        this.alias = alias;
        this.serverExtension = serverExtension;
    }

    public String getAlias() {
        return alias;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example alias='null'.
        return "V2NIMFriendSetParams{" +
                "alias='" + alias + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }

    public static final class V2NIMFriendSetParamsBuilder{

        /**
         * Alias and extension stay null unless their with-methods are called; calling one twice
         * keeps the last value.
         */
        private String alias;

        private String serverExtension;

        private V2NIMFriendSetParamsBuilder(){}

        public static V2NIMFriendSetParamsBuilder builder(){
            return new V2NIMFriendSetParamsBuilder();
        }

        public V2NIMFriendSetParamsBuilder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public V2NIMFriendSetParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMFriendSetParams build() {
            return new V2NIMFriendSetParams(alias, serverExtension);
        }
    }
}

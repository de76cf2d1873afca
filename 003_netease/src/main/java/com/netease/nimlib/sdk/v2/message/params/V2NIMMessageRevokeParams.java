/*
 * Holds the optional extras for revoking a message: a postscript, a server extension, and push
 * content, payload and environment. All fields are final, so values are set once through the
 * nested builder and only read afterwards.
 */
package com.netease.nimlib.sdk.v2.message.params;

public class V2NIMMessageRevokeParams {

    /**
     * 撤回消息的附言
     */
    private final String postscript;

    /**
     * 扩展字段
     */
    private final String serverExtension;

    /**
     * 推送文案
     */
    private final String pushContent;

    /**
     * 推送对应的payload
     */
    private final String pushPayload;

    /**
     * 推送环境
     */
    private final String env;

    /**
     * Private and leaves every field null, giving the same result as a builder on which no setter
     * was called.
     */
    private V2NIMMessageRevokeParams() {
        this(null, null, null, null, null);
    }

    /**
     * 撤销消息
     */
    private V2NIMMessageRevokeParams(String postscript, String serverExtension, String pushContent, String pushPayload, String env) {
        // This constructor is private, so from outside the class the builder is the only way to
        // create an instance.
        this.postscript = postscript;
        this.serverExtension = serverExtension;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.env = env;
    }

    /**
     * 撤销消息的附言
     */
    public String getPostscript() {
        return postscript;
    }

    /**
     * 扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 推送文案
     */
    public String getPushContent() {
        return pushContent;
    }

    /**
     * 推送对应的payload
     */
    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * 推送环境
     */
    public String getEnv() {
        return env;
    }

    /**
     * Every field starts null and stays null unless its setter is called; none is required.
     */
    public static final class V2NIMMessageRevokeParamsBuilder {
        private String postscript;
        /**
         * Named extension here but passed to the outer class as serverExtension, so withExtension
         * sets what getServerExtension returns.
         */
        private String extension;
        private String pushContent;
        private String pushPayload;
        private String env;

        private V2NIMMessageRevokeParamsBuilder() {
        }

        public static V2NIMMessageRevokeParamsBuilder builder() {
            return new V2NIMMessageRevokeParamsBuilder();
        }

        public V2NIMMessageRevokeParamsBuilder withPostscript(String postscript) {
            this.postscript = postscript;
            return this;
        }

        public V2NIMMessageRevokeParamsBuilder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public V2NIMMessageRevokeParamsBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        public V2NIMMessageRevokeParamsBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return this;
        }

        public V2NIMMessageRevokeParamsBuilder withEnv(String env) {
            this.env = env;
            return this;
        }

        /**
         * Hands the five values over in constructor order, with extension filling the
         * serverExtension slot; a fresh object is made on each call.
         */
        public V2NIMMessageRevokeParams build() {
            return new V2NIMMessageRevokeParams(postscript, extension, pushContent, pushPayload, env);
        }
    }
}

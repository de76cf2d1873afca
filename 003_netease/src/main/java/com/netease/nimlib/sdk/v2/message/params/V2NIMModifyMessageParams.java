/*
 * Carries the changes requested for an existing message: an optional new subtype, text, attachment
 * and server extension, plus antispam, route and push configs and client-side antispam settings.
 * Unlike the search parameter classes it is mutable, with a public setter per field, and its
 * nested builder fills a fresh instance through those setters in build(). The config getters never
 * return null; each builds a default config when none is set. isValid reports whether the request
 * actually touches message content.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;

/**
 * 修改消息的参数。
 */
public class V2NIMModifyMessageParams {
    /**
     * 消息子类型。
     */
    private Integer subType;

    /**
     * 可更新消息文本内容。
     */
    private String text;

    /**
     * 可更新消息附件内容。
     */
    private V2NIMMessageAttachment attachment;

    /**
     * 可更新消息的扩展字段。
     */
    private String serverExtension;

    /**
     * 可更新消息的反垃圾配置。
     */
    private V2NIMMessageAntispamConfig antispamConfig;

    /**
     * 可更新消息的路由配置。
     */
    private V2NIMMessageRouteConfig routeConfig;

    /**
     * 可更新消息的推送配置。
     */
    private V2NIMMessagePushConfig pushConfig;

    /**
     * 此消息是否遭受客户端反垃圾。
     */
    private boolean clientAntispamEnabled = false;

    /**
     * 客户端反垃圾命中后对于消息内容的替换字符
     */
    private String clientAntispamReplace = "";

    /**
     * Null means the subtype is not being changed; through the builder it stays null only if
     * withSubType is never called.
     */
    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * When nothing is set, this builds a default config through its builder on every call. The
     * field stays null, so changes made to the returned object are not kept here.
     */
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        if (antispamConfig == null) {
            return V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder().build();
        }
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * Same null fallback as getAntispamConfig, using the route config builder.
     */
    public V2NIMMessageRouteConfig getRouteConfig() {
        if (routeConfig == null) {
            return V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder().build();
        }
        return routeConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    /**
     * Same null fallback as getAntispamConfig, using the push config builder.
     */
    public V2NIMMessagePushConfig getPushConfig() {
        if (pushConfig == null) {
            return V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder().build();
        }
        return pushConfig;
    }

    public void setPushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public boolean isClientAntispamEnabled() {
        return clientAntispamEnabled;
    }

    public void setClientAntispamEnabled(boolean clientAntispamEnabled) {
        this.clientAntispamEnabled = clientAntispamEnabled;
    }

    /**
     * Returns an empty string on direct construction. An instance made by the builder holds null
     * unless withClientAntispamReplace was called, because build() copies the builder's unset
     * field.
     */
    public String getClientAntispamReplace() {
        return clientAntispamReplace;
    }

    public void setClientAntispamReplace(String clientAntispamReplace) {
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * 判定参数是否合法
     * @return true 合法，false 不合法。
     */
    public boolean isValid() {
        // A negative subtype fails even when other content is set; subType -1 with text "hi"
        // returns false.
        if (subType != null && subType < 0) {
            return false;
        }
        // From here any one non-null content field is enough, so subType 0 alone, or text ""
        // alone, returns true.
        if (subType != null) {
            return true;
        }
        if (text != null) {
            return true;
        }
        if (attachment != null) {
            return true;
        }
        if (serverExtension != null) {
            return true;
        }
        // Only the four content fields count, so params that set only configs or client antispam
        // settings are invalid.
        return false;
    }

    /**
     * Builder fields start null or false; call builder(), then any with-methods, then build().
     */
    public static final class V2NIMModifyMessageParamsBuilder {
        private Integer subType;
        private String text;
        private V2NIMMessageAttachment attachment;
        private String serverExtension;
        private V2NIMMessageAntispamConfig antispamConfig;
        private V2NIMMessageRouteConfig routeConfig;
        private V2NIMMessagePushConfig pushConfig;
        private boolean clientAntispamEnabled;
        private String clientAntispamReplace;

        private V2NIMModifyMessageParamsBuilder() {
        }

        public static V2NIMModifyMessageParamsBuilder builder() {
            return new V2NIMModifyMessageParamsBuilder();
        }

        /**
         * Takes a primitive int that is boxed on storage, so once this is called the built subtype
         * can no longer be null.
         */
        public V2NIMModifyMessageParamsBuilder withSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withText(String text) {
            this.text = text;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withAttachment(V2NIMMessageAttachment attachment) {
            this.attachment = attachment;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withRouteConfig(V2NIMMessageRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withPushConfig(V2NIMMessagePushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
            this.clientAntispamEnabled = clientAntispamEnabled;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
            this.clientAntispamReplace = clientAntispamReplace;
            return this;
        }

        /**
         * Each call creates a new object and applies every builder field through its setter, nulls
         * included, so unset builder fields replace the class's own initialisers. For example,
         * clientAntispamEnabled stays false but clientAntispamReplace becomes null.
         */
        public V2NIMModifyMessageParams build() {
            V2NIMModifyMessageParams params = new V2NIMModifyMessageParams();
            params.setSubType(subType);
            params.setText(text);
            params.setAttachment(attachment);
            params.setServerExtension(serverExtension);
            params.setAntispamConfig(antispamConfig);
            params.setRouteConfig(routeConfig);
            params.setPushConfig(pushConfig);
            params.setClientAntispamEnabled(clientAntispamEnabled);
            params.setClientAntispamReplace(clientAntispamReplace);
            return params;
        }
    }
}

/*
 * Holds immutable anti-spam settings for a message: an enable flag and four free-form strings.
 * Instances come only from the nested builder, whose fields start at the same defaults as the
 * private no-argument constructor: enabled true and all strings null. The builder collects values
 * through chained with-calls, and build() copies them into a new instance with final fields, so a
 * built object never changes afterwards.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 互动沉浸式反垃圾配置项
 */
public class V2NIMMessageAntispamConfig implements Serializable {

    /**
     * 是否允许开启云反垃圾，默认true
     */
    private final boolean antispamEnabled;

    /**
     * 反垃圾业务ID
     */
    private final String antispamBusinessId;

    /**
     * 自定义内容，该字段按照约定格式传入
     */
    private final String antispamCustomMessage;

    /**
     * 反作弊配置
     */
    private final String antispamCheating;

    /**
     * 扩展字段
     */
    private final String antispamExtension;

    /**
     * Delegates to the full constructor with the class defaults. The constant it reads is a
     * compile-time constant, so its later position in the file does not matter.
     */
    private V2NIMMessageAntispamConfig() {
        this(DEFAULT_ANTISPAM_ENABLED, null, null, null, null);
    }

    private V2NIMMessageAntispamConfig(boolean antispamEnabled, String antispamBusinessId, String antispamCustomMessage, String antispamCheating, String antispamExtension) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
        this.antispamCustomMessage = antispamCustomMessage;
        this.antispamCheating = antispamCheating;
        this.antispamExtension = antispamExtension;
    }

    /**
     * 是否允许开启云反垃圾，默认true
     *
     * @return 是否允许开启云反垃圾，默认true
     */
    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    /**
     * 获取反垃圾业务ID
     *
     * @return 反垃圾业务ID
     */
    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    /**
     * 获取自定义内容，该字段按照约定格式传入
     *
     * @return 自定义内容，该字段按照约定格式传入
     */
    public String getAntispamCustomMessage() {
        return antispamCustomMessage;
    }

    /**
     * 获取反作弊配置
     *
     * @return 反作弊配置
     */
    public String getAntispamCheating() {
        return antispamCheating;
    }

    /**
     * 扩展字段
     *
     * @return 扩展字段
     */
    public String getAntispamExtension() {
        return antispamExtension;
    }

    @Override
    public String toString() {
        // Prints every field, with the strings wrapped in single quotes; a null string shows as
        // 'null'.
        return "V2NIMMessageAntispamConfig{" +
                "antispamEnabled=" + antispamEnabled +
                ", antispamBusinessId='" + antispamBusinessId + '\'' +
                ", antispamCustomMessage='" + antispamCustomMessage + '\'' +
                ", antispamCheating='" + antispamCheating + '\'' +
                ", antispamExtension='" + antispamExtension + '\'' +
                '}';
    }

    /**
     * 默认是否开启反垃圾为true
     */
    private static final boolean DEFAULT_ANTISPAM_ENABLED = true;

    /**
     * Mutable collector for the five values. It is not tied to any built instance, so it can be
     * reused, and each build() returns a fresh object reflecting the builder's state at that
     * moment.
     */
    public static final class V2NIMMessageAntispamConfigBuilder {
        /**
         * Starts at true, so a config built without withAntispamEnabled has anti-spam on; the
         * strings start null.
         */
        private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        private String antispamBusinessId;
        private String antispamCustomMessage;
        private String antispamCheating;
        private String antispamExtension;

        /**
         * Private, so builder() is the only way to get an instance.
         */
        private V2NIMMessageAntispamConfigBuilder() {
        }

        public static V2NIMMessageAntispamConfigBuilder builder() {
            return new V2NIMMessageAntispamConfigBuilder();
        }

        /**
         * 是否开启云反垃圾
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            // Returning this lets calls chain, e.g.
            // builder().withAntispamEnabled(false).withAntispamBusinessId(id).build().
            return this;
        }

        /**
         * 反垃圾业务ID
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamBusinessId(String antispamBusinessId) {
            this.antispamBusinessId = antispamBusinessId;
            return this;
        }

        /**
         * 自定义内容，该字段按照约定格式传入
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamCustomMessage(String antispamCustomMessage) {
            this.antispamCustomMessage = antispamCustomMessage;
            return this;
        }

        /**
         * 反作弊配置
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamCheating(String antispamCheating) {
            this.antispamCheating = antispamCheating;
            return this;
        }

        /**
         * 扩展字段
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamExtension(String antispamExtension) {
            this.antispamExtension = antispamExtension;
            return this;
        }

        /**
         * Values set later on this builder do not affect configs already built, because all fields
         * are booleans or immutable strings.
         */
        public V2NIMMessageAntispamConfig build() {
            return new V2NIMMessageAntispamConfig(antispamEnabled, antispamBusinessId, antispamCustomMessage, antispamCheating, antispamExtension);
        }
    }
}

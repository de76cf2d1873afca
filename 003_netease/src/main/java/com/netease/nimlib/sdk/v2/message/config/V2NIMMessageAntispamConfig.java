/*
 * An immutable set of spam-check options for a message. Values are gathered on the nested builder,
 * reached only through its static builder() method, and build() copies them into a new config
 * through the private all-arguments constructor. After that the final fields cannot change.
 * Checking starts enabled, and the four string options stay null unless set.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 易盾反垃圾配置
 */
public class V2NIMMessageAntispamConfig implements Serializable {

    /**
     * Shared by the no-argument constructor and the builder's field initializer, so both start
     * with checking turned on.
     */
    private static final boolean DEFAULT_ANTISPAM_ENABLED = true;

    private final boolean antispamEnabled;
    private final String antispamBusinessId;
    private final String antispamCustomMessage;
    private final String antispamCheating;
    private final String antispamExtension;

    /**
     * Delegates to the full constructor with checking enabled and every string option null.
     */
    private V2NIMMessageAntispamConfig() {
        this(DEFAULT_ANTISPAM_ENABLED, null, null, null, null);
    }

    private V2NIMMessageAntispamConfig(boolean antispamEnabled, String antispamBusinessId, String antispamCustomMessage,
                                       String antispamCheating, String antispamExtension) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
        this.antispamCustomMessage = antispamCustomMessage;
        this.antispamCheating = antispamCheating;
        this.antispamExtension = antispamExtension;
    }

    // 是否开启反垃圾
    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    // 反垃圾业务ID
    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    // 自定义反垃圾请求参数
    public String getAntispamCustomMessage() {
        return antispamCustomMessage;
    }

    // 外围反作弊检测结果
    public String getAntispamCheating() {
        return antispamCheating;
    }

    // 反垃圾拓展信息
    public String getAntispamExtension() {
        return antispamExtension;
    }


    /**
     * Prints every field, with the string options in quotes; an option that was never set appears
     * as 'null'.
     */
    @Override
    public String toString() {
        return "V2NIMMessageAntispamConfig{" +
                "antispamEnabled=" + antispamEnabled +
                ", antispamBusinessId='" + antispamBusinessId + '\'' +
                ", antispamCustomMessage='" + antispamCustomMessage + '\'' +
                ", antispamCheating='" + antispamCheating + '\'' +
                ", antispamExtension='" + antispamExtension + '\'' +
                '}';
    }

    /**
     * Each with method overwrites one pending value and returns the same builder, so calls chain;
     * calling one twice keeps the last value.
     */
    public final static class V2NIMMessageAntispamConfigBuilder {
        private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        private String antispamBusinessId;
        private String antispamCustomMessage;
        private String antispamCheating;
        private String antispamExtension;

        private V2NIMMessageAntispamConfigBuilder() {
        }

        /**
         * Static factory on the builder itself, because its constructor is private.
         */
        public static V2NIMMessageAntispamConfigBuilder builder() {
            return new V2NIMMessageAntispamConfigBuilder();
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            return this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamBusinessId(String antispamBusinessId) {
            this.antispamBusinessId = antispamBusinessId;
            return this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamCustomMessage(String antispamCustomMessage) {
            this.antispamCustomMessage = antispamCustomMessage;
            return this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamCheating(String antispamCheating) {
            this.antispamCheating = antispamCheating;
            return this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamExtension(String antispamExtension) {
            this.antispamExtension = antispamExtension;
            return this;
        }

        /**
         * Copies the current values into a new object, so one builder can produce several configs
         * and later with calls do not change configs already built. Example:
         * builder().withAntispamEnabled(false).build() gives enabled=false with all four strings
         * null.
         */
        public V2NIMMessageAntispamConfig build() {
            return new V2NIMMessageAntispamConfig(antispamEnabled, antispamBusinessId, antispamCustomMessage, antispamCheating, antispamExtension);
        }
    }


}

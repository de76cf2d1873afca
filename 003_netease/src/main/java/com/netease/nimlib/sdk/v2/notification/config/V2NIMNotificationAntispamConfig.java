/*
 * Holds an immutable antispam setting for a custom notification: whether checking is on, and an
 * optional custom content string. Instances come from the public constructors or from the nested
 * builder. The builder's fields start at the same defaults as the no-argument constructor, so a
 * builder with no setters called gives an equal result.
 */
package com.netease.nimlib.sdk.v2.notification.config;

/**
 * 自定义通知反垃圾配置。
 */
public class V2NIMNotificationAntispamConfig {

    /**
     * Shared by the no-argument constructor and the builder's initial value, so changing it
     * changes both paths at once.
     */
    public static final boolean DEFAULT_ANTISPAM_ENABLED = true;

    /**
     * 是否检测本条自定义通知。默认 true。
     */
    private final boolean antispamEnabled;

    /**
     * 易盾反垃圾功能的第三方自定义内容。
     */
    private final String antispamCustomNotification;


    public V2NIMNotificationAntispamConfig() {
        this(DEFAULT_ANTISPAM_ENABLED, null);
    }

    /**
     * Stores both values as given with no checks, so a null custom content string is kept as null.
     */
    public V2NIMNotificationAntispamConfig(boolean antispamEnabled, String antispamCustomNotification) {
        this.antispamEnabled = antispamEnabled;
        this.antispamCustomNotification = antispamCustomNotification;
    }

    /**
     * 是否检测本条自定义通知。默认 true。
     */
    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    /**
     * 易盾反垃圾功能的第三方自定义内容。
     */
    public String getAntispamCustomNotification() {
        return antispamCustomNotification;
    }

    public static final class V2NIMNotificationAntispamConfigBuilder {
        /**
         * Starts at the shared default, so build() without withAntispamEnabled keeps checking on,
         * while the custom content stays null.
         */
        private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        private String antispamCustomNotification;

        private V2NIMNotificationAntispamConfigBuilder() {
        }

        public static V2NIMNotificationAntispamConfigBuilder builder() {
            return new V2NIMNotificationAntispamConfigBuilder();
        }

        public V2NIMNotificationAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            return this;
        }

        public V2NIMNotificationAntispamConfigBuilder withAntispamCustomNotification(String antispamCustomNotification) {
            this.antispamCustomNotification = antispamCustomNotification;
            return this;
        }

        /**
         * Each call creates a new config from the current builder values, so one builder can be
         * changed and reused without affecting configs already built.
         */
        public V2NIMNotificationAntispamConfig build() {
            return new V2NIMNotificationAntispamConfig(antispamEnabled, antispamCustomNotification);
        }
    }
}

/*
 * Holds an immutable, serializable routing setting for a custom notification: whether third-party
 * routing is on, and an optional target environment. Constructors are private, so instances are
 * made through the nested builder, which starts with routing on and no environment.
 */
package com.netease.nimlib.sdk.v2.notification.config;

import java.io.Serializable;

/**
 * 自定义通知路由配置。
 */
public class V2NIMNotificationRouteConfig implements Serializable {

    /**
     * Shared by the private no-argument constructor and the builder's initial value.
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    /**
     * 标记是否使用第三方回调功能。默认 true。
     */
    private final boolean routeEnabled;

    /**
     * 标记将消息抄送给哪个第三方环境，默认不抄送。
     */
    private final String routeEnvironment;

    private V2NIMNotificationRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    private V2NIMNotificationRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    /**
     * 标记是否使用第三方回调功能。默认 true。
     */
    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    /**
     * 标记将消息抄送给哪个第三方环境，默认不抄送。
     */
    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    /**
     * Builds a readable form with the flag and the environment in quotes; a null environment
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "V2NIMMessageRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    public static final class V2NIMNotificationRouteConfigBuilder {
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMNotificationRouteConfigBuilder() {
        }

        public static V2NIMNotificationRouteConfigBuilder builder() {
            return new V2NIMNotificationRouteConfigBuilder();
        }

        public V2NIMNotificationRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        public V2NIMNotificationRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        /**
         * Each call returns a new config from the builder's current values. With no setters
         * called, the result has routing on and a null environment.
         */
        public V2NIMNotificationRouteConfig build() {
            return new V2NIMNotificationRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}

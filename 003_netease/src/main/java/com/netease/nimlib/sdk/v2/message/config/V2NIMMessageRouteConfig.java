/*
 * An immutable routing setting for a message: whether routing is enabled, and an optional
 * environment name. The nested builder starts routing on and the environment null, and build()
 * passes both to the private constructor.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 第三方回调配置
 */
public class V2NIMMessageRouteConfig implements Serializable {


    /**
     * 默认 true, 路由会触发第三方抄送
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    /**
     * Final fields set once in the constructor, so a built config cannot change.
     */
    private final boolean routeEnabled;
    private final String routeEnvironment;


    /**
     * Uses DEFAULT_ROUTE_ENABLE and a null environment, the same values as a fresh builder.
     */
    private V2NIMMessageRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    private V2NIMMessageRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    @Override
    public String toString() {
        return "V2NIMMessageRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    public final static class V2NIMMessageRouteConfigBuilder {
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMMessageRouteConfigBuilder() {
        }

        /**
         * Static factory required since the builder's constructor is private.
         */
        public static V2NIMMessageRouteConfigBuilder builder() {
            return new V2NIMMessageRouteConfigBuilder();
        }

        public V2NIMMessageRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        public V2NIMMessageRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        /**
         * Creates a new config on each call. Example:
         * builder().withRouteEnvironment("test").build() keeps routeEnabled true.
         */
        public V2NIMMessageRouteConfig build() {
            return new V2NIMMessageRouteConfig(routeEnabled, routeEnvironment);
        }
    }

}

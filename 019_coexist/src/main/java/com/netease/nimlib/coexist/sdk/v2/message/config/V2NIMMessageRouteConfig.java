/*
 * Holds an immutable routing switch and an environment string for a message. Both the private
 * no-argument constructor and the nested builder start with routing on and the environment null.
 * Chained with-calls change those values, and build() copies them into a new instance.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 互动沉浸式路由配置
 */
public class V2NIMMessageRouteConfig implements Serializable {

    /**
     * 是否需要第三方路由处理
     */
    private final boolean routeEnabled;

    /**
     * 环境变量
     */
    private final String routeEnvironment;

    private V2NIMMessageRouteConfig() {
        // Uses DEFAULT_ROUTE_ENABLE, so routing is on unless the builder turns it off.
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    private V2NIMMessageRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    /**
     * 是否需要第三方路由处理
     *
     * @return 是否需要第三方路由处理
     */
    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    /**
     * 获取环境变量
     *
     * @return 环境变量
     */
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

    /**
     * 默认是否需要第三方路由为true
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    public static final class V2NIMMessageRouteConfigBuilder {
        /**
         * Starts from the public default true; withRouteEnabled(false) is the only way to get a
         * config with routing off.
         */
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMMessageRouteConfigBuilder() {
        }

        public static V2NIMMessageRouteConfigBuilder builder() {
            return new V2NIMMessageRouteConfigBuilder();
        }

        /**
         * 是否需要第三方路由处理
         */
        public V2NIMMessageRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            // Returns this so calls chain, e.g. builder().withRouteEnvironment(env).build() keeps
            // routing on.
            return this;
        }

        /**
         * 环境变量
         */
        public V2NIMMessageRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        /**
         * Each call returns a new config built from the builder's current values.
         */
        public V2NIMMessageRouteConfig build() {
            return new V2NIMMessageRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}

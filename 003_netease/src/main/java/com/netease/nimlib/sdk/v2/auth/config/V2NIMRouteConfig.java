/*
 * Immutable pair of routing settings: an enabled flag and an environment name. Instances come
 * either from the public two-argument constructor or from the nested builder. The builder starts
 * at the same defaults (enabled, no environment) and passes its fields to that constructor in
 * build. Both fields are final, so a config cannot change after it is created.
 */
package com.netease.nimlib.sdk.v2.auth.config;

import java.io.Serializable;

/**
 * 路由配置
 */
public class V2NIMRouteConfig implements Serializable {

    /**
     * 是否开启路由功能，默认开启
     */
    private final boolean routeEnabled;

    /**
     * 请求路由时使用的环境名称
     */
    private final String routeEnvironment;

    /**
     * Shared default for the private no-argument constructor and the builder, so both start with
     * routing on.
     */
    private static final boolean DEFAULT_ROUTE_ENABLED = true;

    /**
     * Private, so outside code cannot get a default instance this way. It delegates to the public
     * constructor with routing on and a null environment.
     */
    private V2NIMRouteConfig() {
        this(DEFAULT_ROUTE_ENABLED, null);
    }

    /**
     * 路由配置
     */
    public V2NIMRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    /**
     * 是否开启路由功能
     *
     * @return true:开启路由功能
     */
    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    /**
     * 获取请求路由使用的环境名称
     *
     * @return 环境名称
     */
    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    @Override
    public String toString() {
        return "V2NIMRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    /**
     * 路由配置构建器
     */
    public final static class V2NIMRouteConfigBuilder {
        /**
         * Starts at the default, so a builder that never calls withRouteEnabled yields routing on.
         * routeEnvironment stays null unless it is set.
         */
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLED;
        private String routeEnvironment;

        private V2NIMRouteConfigBuilder() {
        }

        /**
         * A static factory is needed here because the builder constructor is private. Each call
         * returns a fresh builder.
         */
        public static V2NIMRouteConfig.V2NIMRouteConfigBuilder builder() {
            return new V2NIMRouteConfig.V2NIMRouteConfigBuilder();
        }

        public V2NIMRouteConfig.V2NIMRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        public V2NIMRouteConfig.V2NIMRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        /**
         * Each call creates a new config from the current fields. One builder can therefore
         * produce several configs, for example with a different environment set between calls.
         */
        public V2NIMRouteConfig build() {
            return new V2NIMRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}

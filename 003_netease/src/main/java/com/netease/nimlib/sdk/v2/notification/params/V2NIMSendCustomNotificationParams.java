/*
 * Bundles four optional notification configs (general, push, antispam and route) into one
 * immutable value that callers assemble through the nested builder. The caller gets a builder from
 * builder(), sets any subset with the with methods, and calls build(), which passes the builder's
 * current values to the private constructor. Nothing is validated or defaulted here, so any config
 * left unset reaches its getter as null and readers must handle that.
 */
package com.netease.nimlib.sdk.v2.notification.params;

import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;

public class V2NIMSendCustomNotificationParams {

    /**
     * The fields are final, so later builder calls cannot change a params object that is already
     * built. The config objects are stored by reference, not copied.
     */
    private final V2NIMNotificationConfig notificationConfig;
    private final V2NIMNotificationPushConfig pushConfig;
    private final V2NIMNotificationAntispamConfig antispamConfig;
    private final V2NIMNotificationRouteConfig routeConfig;

    /**
     * This constructor is private, so outside code cannot call it; it leaves all four configs
     * null.
     */
    private V2NIMSendCustomNotificationParams() {
        this(null, null, null, null);
    }

    private V2NIMSendCustomNotificationParams(V2NIMNotificationConfig notificationConfig,
                                              V2NIMNotificationPushConfig pushConfig,
                                              V2NIMNotificationAntispamConfig antispamConfig,
                                              V2NIMNotificationRouteConfig routeConfig) {
        this.notificationConfig = notificationConfig;
        this.pushConfig = pushConfig;
        this.antispamConfig = antispamConfig;
        this.routeConfig = routeConfig;
    }

    public V2NIMNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public V2NIMNotificationPushConfig getPushConfig() {
        return pushConfig;
    }

    public V2NIMNotificationAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public V2NIMNotificationRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * A mutable accumulator: each with call overwrites the previous value for that config and
     * returns the same builder so calls chain, and passing null clears that config.
     */
    public final static class V2NIMSendCustomNotificationParamsBuilder {
        private V2NIMNotificationConfig notificationConfig;
        private V2NIMNotificationPushConfig pushConfig;
        private V2NIMNotificationAntispamConfig antispamConfig;
        private V2NIMNotificationRouteConfig routeConfig;

        private V2NIMSendCustomNotificationParamsBuilder() {
        }

        public static V2NIMSendCustomNotificationParamsBuilder builder() {
            return new V2NIMSendCustomNotificationParamsBuilder();
        }

        public V2NIMSendCustomNotificationParamsBuilder withNotificationConfig(V2NIMNotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public V2NIMSendCustomNotificationParamsBuilder withPushConfig(V2NIMNotificationPushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public V2NIMSendCustomNotificationParamsBuilder withAntispamConfig(V2NIMNotificationAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public V2NIMSendCustomNotificationParamsBuilder withRouteConfig(V2NIMNotificationRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        /**
         * Each call creates a new params object from the current values, so one builder can
         * produce several snapshots. For example, build(), then withPushConfig(p), then build()
         * again gives a first result with a null push config and a second with p.
         */
        public V2NIMSendCustomNotificationParams build() {
            return new V2NIMSendCustomNotificationParams(notificationConfig, pushConfig, antispamConfig, routeConfig);
        }
    }
}

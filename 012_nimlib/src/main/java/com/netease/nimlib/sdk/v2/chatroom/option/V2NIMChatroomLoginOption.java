/*
 * Bundles the settings used to log in to a chatroom: an authentication type, a token provider, a
 * login-extension provider and a route config. Every field is final, so an instance is fixed once
 * built. Callers fill it through the nested builder, which collects values through chained
 * with-methods and hands all four to the public constructor in build. Only the builder presets the
 * authentication type to the default; the public constructor stores whatever it is given,
 * including null. Nothing here checks that the fields fit together, such as a token provider being
 * present for a given auth type.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLoginExtensionProvider;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomTokenProvider;

import java.io.Serializable;

public class V2NIMChatroomLoginOption implements Serializable {

    /**
     * 认证类型
     *
     * @see V2NIMLoginAuthType
     */
    private final V2NIMLoginAuthType authType;

    /**
     * 用户 token 提供器
     * 用于获取用户 token 信息
     */
    private final V2NIMChatroomTokenProvider tokenProvider;

    /**
     * 登录拓展信息提供器
     */
    private final V2NIMChatroomLoginExtensionProvider loginExtensionProvider;

    /**
     * 路由配置
     */
    private final V2NIMRouteConfig routeConfig;

    /**
     * Shared default, so the private constructor and the builder start from the same auth type.
     */
    private static final V2NIMLoginAuthType LOGIN_AUTH_TYPE_DEFAULT = V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;

    /**
     * 私有化构造方法，请调用 {@link V2NIMChatroomLoginOptionBuilder} 进行参数设置
     */
    private V2NIMChatroomLoginOption() {
        // Private and reached only inside the class; it yields the default auth type with no
        // providers and no route config.
        this(LOGIN_AUTH_TYPE_DEFAULT, null, null, null);
    }

    /**
     * 构造方法
     *
     * @param authType               认证类型
     * @param tokenProvider          token 提供器
     * @param loginExtensionProvider 登录拓展信息提供器
     * @param routeConfig            路由配置
     */
    public V2NIMChatroomLoginOption(V2NIMLoginAuthType authType, V2NIMChatroomTokenProvider tokenProvider
        , V2NIMChatroomLoginExtensionProvider loginExtensionProvider, V2NIMRouteConfig routeConfig) {
        // Values are stored as passed, with no null checks and no copies, so a null auth type
        // reaches getAuthType unchanged.
        this.authType = authType;
        this.tokenProvider = tokenProvider;
        this.loginExtensionProvider = loginExtensionProvider;
        this.routeConfig = routeConfig;
    }

    /**
     * 获取认证类型
     * @return 认证类型
     */
    public V2NIMLoginAuthType getAuthType() {
        return authType;
    }

    /**
     * 获取令牌提供商
     * @return token 提供器
     */
    public V2NIMChatroomTokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /**
     * 获取登录扩展提供程序
     * @return 登录拓展信息提供器
     */
    public V2NIMChatroomLoginExtensionProvider getLoginExtensionProvider() {
        return loginExtensionProvider;
    }

    /**
     * 获取路由配置
     * @return 路由配置
     */
    public V2NIMRouteConfig getRouteConfig() {
        return routeConfig;
    }

    @Override
    public String toString() {
        // Prints the providers through their own toString, so the output depends on what those
        // objects print.
        return "V2NIMChatroomLoginOption{" +
                "authType=" + authType +
                ", tokenProvider=" + tokenProvider +
                ", loginExtensionProvider=" + loginExtensionProvider +
                ", routeConfig=" + routeConfig +
                '}';
    }

    /**
     * 聊天室登录选项构造器
     */
    public final static class V2NIMChatroomLoginOptionBuilder {
        private V2NIMLoginAuthType authType;
        private V2NIMChatroomTokenProvider tokenProvider;
        private V2NIMChatroomLoginExtensionProvider loginExtensionProvider;
        private V2NIMRouteConfig routeConfig;

        private V2NIMChatroomLoginOptionBuilder() {
            // Presetting the auth type here means a caller who never calls withAuthType gets the
            // default rather than null.
            authType = LOGIN_AUTH_TYPE_DEFAULT;
        }

        /**
         * 获取 v2 nim chatroom login option builder
         *
         * @return {@link V2NIMChatroomLoginOptionBuilder}
         */
        public static V2NIMChatroomLoginOptionBuilder builder() {
            return new V2NIMChatroomLoginOptionBuilder();
        }

        /**
         * 登录鉴权方式
         * @param authType 认证类型
         * @return 构造器
         */
        public V2NIMChatroomLoginOptionBuilder withAuthType(V2NIMLoginAuthType authType) {
            // There is no null check: passing null replaces the preset default, and build then
            // carries null into the option.
            this.authType = authType;
            return this;
        }

        /**
         * 令牌提供商
         * @param tokenProvider token 提供器
         * @return 构造器
         */
        public V2NIMChatroomLoginOptionBuilder withTokenProvider(V2NIMChatroomTokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        /**
         * 登录扩展程序
         *
         * @param loginExtensionProvider 登录拓展信息提供器
         * @return 构造器
         */
        public V2NIMChatroomLoginOptionBuilder withLoginExtensionProvider(V2NIMChatroomLoginExtensionProvider loginExtensionProvider) {
            this.loginExtensionProvider = loginExtensionProvider;
            return this;
        }

        /**
         * 路由配置
         *
         * @param routeConfig 路由配置
         * @return 构造器
         */
        public V2NIMChatroomLoginOptionBuilder withRouteConfig(V2NIMRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        /**
         * 构建配置
         *
         * @return {@link V2NIMChatroomLoginOption}
         */
        public V2NIMChatroomLoginOption build() {
            // Builds a fresh option from the builder's current values on each call. The builder
            // keeps those values, so later with-calls affect only later builds.
            return new V2NIMChatroomLoginOption(authType, tokenProvider, loginExtensionProvider, routeConfig);
        }
    }
}

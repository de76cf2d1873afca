/*
 * Carries the settings for a chatroom login: auth type, token provider, login extension provider
 * and route config, all fixed at construction in final fields. Instances come from the public
 * four-argument constructor or from the nested builder. The builder starts the auth type at the
 * default and leaves the other three null until set. Getters return the stored references as they
 * are, and toString prints all four.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.option;

import com.netease.nimlib.coexist.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.coexist.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLoginExtensionProvider;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomTokenProvider;

import java.io.Serializable;

/**
 * 聊天室登录配置
 */
public class V2NIMChatroomLoginOption implements Serializable {

    /**
     * 登录认证类型
     */
    private final V2NIMLoginAuthType authType;

    /**
     * 聊天室鉴权 Token 提供者
     */
    private final V2NIMChatroomTokenProvider tokenProvider;

    /**
     * 聊天室登录扩展数据提供者，详情请查看 {@link V2NIMChatroomLoginExtensionProvider}
     */
    private final V2NIMChatroomLoginExtensionProvider loginExtensionProvider;

    /**
     * 聊天室路由配置
     */
    private final V2NIMRouteConfig routeConfig;

    /**
     * Produces an option with the default auth type and no providers or route config.
     * LOGIN_AUTH_TYPE_DEFAULT is a static field, so it is already set when any instance is built,
     * even though it is declared further down.
     */
    private V2NIMChatroomLoginOption() {
        this(LOGIN_AUTH_TYPE_DEFAULT, null, null, null);
    }

    /**
     * Stores each argument as given with no null checks, so a null authType here stays null rather
     * than falling back to the default.
     */
    public V2NIMChatroomLoginOption(
        V2NIMLoginAuthType authType,
        V2NIMChatroomTokenProvider tokenProvider,
        V2NIMChatroomLoginExtensionProvider loginExtensionProvider,
        V2NIMRouteConfig routeConfig
    ) {
        this.authType = authType;
        this.tokenProvider = tokenProvider;
        this.loginExtensionProvider = loginExtensionProvider;
        this.routeConfig = routeConfig;
    }

    public V2NIMLoginAuthType getAuthType() {
        return authType;
    }

    public V2NIMChatroomTokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public V2NIMChatroomLoginExtensionProvider getLoginExtensionProvider() {
        return loginExtensionProvider;
    }

    public V2NIMRouteConfig getRouteConfig() {
        return routeConfig;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomLoginOption{" +
            "authType=" + authType +
            ", tokenProvider=" + tokenProvider +
            ", loginExtensionProvider=" + loginExtensionProvider +
            ", routeConfig=" + routeConfig +
            '}';
    }

    /**
     * Shared by the private constructor and the builder, so both paths start from the same auth
     * type.
     */
    private static final V2NIMLoginAuthType LOGIN_AUTH_TYPE_DEFAULT = V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT;

    /**
     * Mutable builder obtained through the static builder() method. Each with* call overwrites one
     * field and returns this for chaining. build() can be called repeatedly, each time creating a
     * new option from the current values.
     */
    public static final class V2NIMChatroomLoginOptionBuilder {
        private V2NIMLoginAuthType authType = LOGIN_AUTH_TYPE_DEFAULT;
        private V2NIMChatroomTokenProvider tokenProvider;
        private V2NIMChatroomLoginExtensionProvider loginExtensionProvider;
        private V2NIMRouteConfig routeConfig;

        private V2NIMChatroomLoginOptionBuilder() {
        }

        public static V2NIMChatroomLoginOptionBuilder builder() {
            return new V2NIMChatroomLoginOptionBuilder();
        }

        /**
         * Stores the value as given; passing null replaces the default, and build() passes that
         * null on.
         */
        public V2NIMChatroomLoginOptionBuilder withAuthType(V2NIMLoginAuthType authType) {
            this.authType = authType;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withTokenProvider(V2NIMChatroomTokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withLoginExtensionProvider(V2NIMChatroomLoginExtensionProvider loginExtensionProvider) {
            this.loginExtensionProvider = loginExtensionProvider;
            return this;
        }

        public V2NIMChatroomLoginOptionBuilder withRouteConfig(V2NIMRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMChatroomLoginOption build() {
            return new V2NIMChatroomLoginOption(authType, tokenProvider, loginExtensionProvider, routeConfig);
        }
    }
}

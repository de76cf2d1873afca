/*
 * Holds the fixed set of values used to enter a chatroom: account and token, room nickname and
 * avatar, a timeout in seconds, flags for anonymous mode and location, two extension strings and
 * several config objects. Values are gathered on the mutable nested builder, which is created with
 * the link provider and then filled by chained with-calls. build() hands every builder field, in
 * one fixed order, to the public constructor, which only stores them. After construction no field
 * can change, and the getters return the stored references, except that the login option getter
 * substitutes a freshly built default when none was given. The timeout is 60 seconds unless set
 * otherwise.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

import java.io.Serializable;

/**
 * 进入聊天室的参数类，用于指定进入聊天室时的各项参数。
 *
 * <p>该类使用 Builder 模式构造，以确保参数的灵活性和可读性。通过该类传递的数据，可用于设置聊天室的基本信息、
 * 用户身份、服务端和通知扩展以及其他控制参数。</p>
 *
 * <p>构建步骤：</p>
 * <ol>
 *   <li>通过 {@link V2NIMChatroomEnterParamsBuilder#builder(V2NIMChatroomLinkProvider)} 创建实例，并传入一个链接提供者。</li>
 *   <li>使用 Builder 提供的各项方法链式设置参数。</li>
 *   <li>调用 {@link V2NIMChatroomEnterParamsBuilder#build()} 生成最终的参数对象。</li>
 * </ol>
 *
 * <p>使用示例：</p>
 * <pre>{@code
 * V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
 *     .builder(linkProvider)
 *     .withAccountId("user123")
 *     .withRoomNick("RoomNickname")
 *     .withTimeout(120)
 *     .build();
 * }</pre>
 *
 * @see com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption
 * @see com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider
 * @see com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig
 * @see com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig
 * @see com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig
 */
public class V2NIMChatroomEnterParams implements Serializable {

    /**
     * 是否启用匿名模式。
     *
     * <p>匿名模式下，用户进入聊天室将以匿名身份存在。</p>
     */
    private final boolean anonymousMode;

    /**
     * 是否启用地理位置功能。
     *
     * <p>当该配置为 {@code true} 时，进入聊天室后将会获取并同步地理位置信息。</p>
     */
    private final boolean enableLbs;

    /**
     * 账号ID。
     *
     * <p>标识进入聊天室的账号的唯一 ID。</p>
     */
    private final String accountId;

    /**
     * 用户的 token。
     *
     * <p>用于与服务器的身份验证。</p>
     */
    private final String token;

    /**
     * 用户在聊天室中的昵称。
     *
     * <p>若未指定，将使用默认用户昵称。</p>
     */
    private final String roomNick;

    /**
     * 用户在聊天室中的头像。
     *
     * <p>若未指定，将使用默认用户头像。</p>
     */
    private final String roomAvatar;

    /**
     * 进入聊天室的超时时间，单位：秒。
     *
     * <p>默认值为 60 秒。</p>
     */
    private final int timeout;

    /**
     * 聊天室登录配置。
     *
     * <p>用于控制聊天室的功能开关，如是否启用动态码控制进入聊天室等。</p>
     */
    private final V2NIMChatroomLoginOption loginOption;

    /**
     * 聊天室的链接提供者。
     *
     * <p>用户主体，用于提供聊天室的连接地址、路由配置等。</p>
     */
    private final V2NIMChatroomLinkProvider linkProvider;

    /**
     * 聊天室服务器扩展字段。
     *
     * <p>开发者可以根据自己的业务需求添加自定义扩展字段，以满足特定需求。</p>
     */
    private final String serverExtension;

    /**
     * 通知扩展字段。
     *
     * <p>该字段包含在通知中，供开发者定义额外的信息。</p>
     */
    private final String notificationExtension;

    /**
     * 聊天室标签配置。
     *
     * <p>用于定义聊天室的标签分类管理相关配置。</p>
     */
    private final V2NIMChatroomTagConfig tagConfig;

    /**
     * 地理位置配置。
     *
     * <p>用于定义是否获取地理位置信息及获取地理位置信息时的配置。</p>
     */
    private final V2NIMChatroomLocationConfig locationConfig;

    /**
     * 反垃圾配置。
     *
     * <p>用于配置反垃圾规则，若未指定，则使用服务端配置。</p>
     */
    private final V2NIMAntispamConfig antispamConfig;

    /**
     * 默认超时时间
     */
    private static final int TIMEOUT_DEFAULT = 60;

    private V2NIMChatroomEnterParams() {
        // Delegates to the full constructor with both flags false, every reference null and the
        // timeout at TIMEOUT_DEFAULT, which is the same state that builder(null).build() gives
        // when no with-method is called.
        this(false, false, null, null, null, null, TIMEOUT_DEFAULT, null, null, null, null, null, null, null);
    }

    /**
     * Stores each argument as given, with no null or range check. The parameters are positional,
     * and accountId, token, roomNick and roomAvatar are four Strings in a row, so passing token
     * before accountId still compiles and silently swaps the two values. Object arguments are kept
     * by reference, so later changes to a passed config object show through this instance.
     */
    public V2NIMChatroomEnterParams(
            boolean anonymousMode,
            boolean enableLbs,
            String accountId,
            String token,
            String roomNick,
            String roomAvatar,
            int timeout,
            V2NIMChatroomLoginOption loginOption,
            V2NIMChatroomLinkProvider linkProvider,
            String serverExtension,
            String notificationExtension,
            V2NIMChatroomTagConfig tagConfig,
            V2NIMChatroomLocationConfig locationConfig,
            V2NIMAntispamConfig antispamConfig) {
        this.anonymousMode = anonymousMode;
        this.enableLbs = enableLbs;
        this.accountId = accountId;
        this.token = token;
        this.roomNick = roomNick;
        this.roomAvatar = roomAvatar;
        // No range check happens here: a value of 0 or -5 is stored unchanged.
        this.timeout = timeout;
        this.loginOption = loginOption;
        this.linkProvider = linkProvider;
        this.serverExtension = serverExtension;
        this.notificationExtension = notificationExtension;
        this.tagConfig = tagConfig;
        this.locationConfig = locationConfig;
        this.antispamConfig = antispamConfig;
    }

    /**
     * 是否启用匿名模式。
     *
     * <p>该配置决定了用户进入聊天室时是以匿名身份存在。</p>
     *
     * @return 是否启用匿名模式
     */
    public boolean isAnonymousMode() {
        return anonymousMode;
    }

    /**
     * 是否启用地理位置功能。
     *
     * <p>当设置为 {@code true} 时，会自动获取并同步地理位置信息。</p>
     *
     * @return 是否启用地理位置功能
     */
    public boolean isEnableLbs() {
        return enableLbs;
    }

    /**
     * 获取账号ID。
     *
     * <p>返回进入聊天室的账号唯一标识。</p>
     *
     * @return 账号ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取用户的 token。
     *
     * <p>返回用户进入聊天室时用于身份验证的 token。</p>
     *
     * @return 用户 token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取用户在聊天室中的昵称。
     *
     * <p>若未指定，则使用默认用户昵称。</p>
     *
     * @return 用户昵称
     */
    public String getRoomNick() {
        return roomNick;
    }

    /**
     * 获取用户在聊天室中的头像。
     *
     * <p>若未指定，则使用默认用户头像。</p>
     *
     * @return 用户头像
     */
    public String getRoomAvatar() {
        return roomAvatar;
    }

    /**
     * 获取进入聊天室的超时时间。
     *
     * <p>默认情况下，超时时间为 60 秒。</p>
     *
     * @return 超时时间，单位：秒
     */
    public int getTimeout() {
        // Yields 60 when the builder's withTimeout was never called, because the builder field
        // starts at TIMEOUT_DEFAULT rather than 0.
        return timeout;
    }

    /**
     * 获取聊天室的登录配置。
     *
     * <p>该配置控制聊天室的一些行为，如是否启用动态码进入聊天室等。</p>
     *
     * @return 聊天室登录配置
     */
    public V2NIMChatroomLoginOption getLoginOption() {
        // A null login option is never stored back. Each call builds a new default option, so two
        // calls return distinct objects, and toString() still prints loginOption=null.
        if (loginOption == null) {
            return V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder().build();
        }
        return loginOption;
    }

    /**
     * 获取聊天室的链接提供者。
     *
     * <p>返回聊天室的连接地址、路由配置等，通常用于进入聊天室时提供链接信息。</p>
     *
     * @return 聊天室链接提供者
     */
    public V2NIMChatroomLinkProvider getLinkProvider() {
        // May be null, since builder(null) is accepted and neither the builder nor the constructor
        // checks the provider.
        return linkProvider;
    }

    /**
     * 获取聊天室服务器扩展字段。
     *
     * <p>开发者可以自定义扩展字段，适应特殊的业务需求。</p>
     *
     * @return 聊天室服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 获取通知扩展字段。
     *
     * <p>通知消息中可包含的额外信息。</p>
     *
     * @return 通知扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 获取聊天室标签配置。
     *
     * <p>该配置用于管理聊天室的标签分类管理行为。</p>
     *
     * @return 聊天室标签配置
     */
    public V2NIMChatroomTagConfig getTagConfig() {
        // Returns null when no tag config was given; unlike getLoginOption(), no default is
        // substituted here, nor in the location and antispam getters.
        return tagConfig;
    }

    /**
     * 获取地理位置配置。
     *
     * <p>该配置用于管理获取地理位置信息的服务行为。</p>
     *
     * @return 地理位置配置
     */
    public V2NIMChatroomLocationConfig getLocationConfig() {
        return locationConfig;
    }

    /**
     * 获取反垃圾配置。
     *
     * <p>该配置用于控制反垃圾规则的应用。</p>
     *
     * @return 反垃圾配置
     */
    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public String toString() {
        // Prints the login option as stored, so a missing one shows as null rather than the
        // default object that getLoginOption() returns.
        return "V2NIMChatroomEnterParams{" +
                "anonymousMode=" + anonymousMode +
                ", enableLbs='" + enableLbs + '\'' +
                ", accountId='" + accountId + '\'' +
                ", token='" + token + '\'' +
                ", roomNick='" + roomNick + '\'' +
                ", roomAvatar='" + roomAvatar + '\'' +
                ", timeout=" + timeout +
                ", loginOption=" + loginOption +
                ", linkProvider=" + linkProvider +
                ", serverExtension='" + serverExtension + '\'' +
                ", notificationExtension='" + notificationExtension + '\'' +
                ", tagConfig=" + tagConfig + '\'' +
                ", locationConfig=" + locationConfig + '\'' +
                ", antispamConfig=" + antispamConfig + '\'' +
                '}';
    }

    /**
     * 构造进入聊天室的参数
     */
    public static final class V2NIMChatroomEnterParamsBuilder {

        /**
         * 登录配置
         */
        private V2NIMChatroomLoginOption loginOption;

        /**
         * 链接提供者
         */
        private final V2NIMChatroomLinkProvider linkProvider;

        /**
         * 匿名模式
         */
        private boolean anonymousMode;

        /**
         * 账号id
         */
        private String accountId;

        /**
         * 账号token
         */
        private String token;

        /**
         * 房间昵称
         */
        private String roomNick;

        /**
         * 房间头像
         */
        private String roomAvatar;

        /**
         * 超时时间，默认60s
         */
        private int timeout = V2NIMChatroomEnterParams.TIMEOUT_DEFAULT;

        /**
         * 服务端扩展字段
         */
        private String serverExtension;

        /**
         * 通知扩展字段
         */
        private String notificationExtension;

        /**
         * 标签配置
         */
        private V2NIMChatroomTagConfig tagConfig;

        /**
         * 地理位置配置
         */
        private V2NIMChatroomLocationConfig locationConfig;

        /**
         * 反垃圾配置
         */
        private V2NIMAntispamConfig antispamConfig;

        /**
         * lbs开关
         */
        private boolean enableLbs;

        /**
         * 构造Builder
         *
         * @param provider 链接提供者
         */
        private V2NIMChatroomEnterParamsBuilder(V2NIMChatroomLinkProvider provider) {
            // The provider is the builder's only final field and is fixed here. No with-method can
            // replace it, so using a different provider requires a new builder.
            this.linkProvider = provider;
        }

        /**
         * 创建Builder
         *
         * @param provider 链接提供者
         *
         * @return Builder
         */
        public static V2NIMChatroomEnterParamsBuilder builder(V2NIMChatroomLinkProvider provider) {
            // Accepts null. Each call returns a fresh builder with both flags false, every
            // reference null and the timeout preset to 60.
            return new V2NIMChatroomEnterParamsBuilder(provider);
        }

        /**
         * 设置登录配置
         *
         * @param loginOption 登录配置
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withLoginOption(V2NIMChatroomLoginOption loginOption) {
            // Passing null, or never calling this, leaves the built params without a login option,
            // which getLoginOption() then replaces with a default on every read.
            this.loginOption = loginOption;
            // Returning the same builder lets calls chain. Calling any with-method twice keeps
            // only the last value.
            return this;
        }

        /**
         * 设置匿名模式
         *
         * @param anonymousMode 匿名模式
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withAnonymousMode(boolean anonymousMode) {
            // Nothing here ties the anonymous flag to accountId or token; neither is cleared or
            // required when the flag is true.
            this.anonymousMode = anonymousMode;
            return this;
        }

        /**
         * 设置地理位置 开关
         *
         * @param enableLbs 地理位置 开关
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withEnableLbs(boolean enableLbs) {
            // Only sets the flag. The location config is supplied separately through
            // withLocationConfig, and the builder does not check that the two agree.
            this.enableLbs = enableLbs;
            return this;
        }

        /**
         * 设置账号id
         *
         * @param accountId 账号id
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withAccountId(String accountId) {
            // Stored as given, null or empty included; build() does not validate the account or
            // the token.
            this.accountId = accountId;
            return this;
        }

        /**
         * 设置账号token
         *
         * @param token 账号token
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 设置房间昵称
         *
         * @param roomNick 房间昵称
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withRoomNick(String roomNick) {
            this.roomNick = roomNick;
            return this;
        }

        /**
         * 设置房间头像
         *
         * @param roomAvatar 房间头像
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withRoomAvatar(String roomAvatar) {
            this.roomAvatar = roomAvatar;
            return this;
        }

        /**
         * 设置超时时间
         *
         * @param timeout 超时时间
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withTimeout(int timeout) {
            // Overrides the preset 60. For example, withTimeout(120) yields getTimeout() == 120,
            // while omitting the call yields 60.
            this.timeout = timeout;
            return this;
        }

        /**
         * 设置服务端扩展字段
         *
         * @param serverExtension 服务端扩展字段
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withServerExtension(String serverExtension) {
            // Both extension strings pass through unchanged; nothing here checks their content or
            // format.
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * 设置通知扩展字段
         *
         * @param notificationExtension 通知扩展字段
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withNotificationExtension(String notificationExtension) {
            this.notificationExtension = notificationExtension;
            return this;
        }

        /**
         * 设置标签配置
         *
         * @param tagConfig 标签配置
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withTagConfig(V2NIMChatroomTagConfig tagConfig) {
            this.tagConfig = tagConfig;
            return this;
        }

        /**
         * 设置地理位置配置
         *
         * @param locationConfig 地理位置配置
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withLocationConfig(V2NIMChatroomLocationConfig locationConfig) {
            this.locationConfig = locationConfig;
            return this;
        }

        /**
         * 设置反垃圾配置
         *
         * @param antispamConfig 反垃圾配置
         *
         * @return this
         */
        public V2NIMChatroomEnterParamsBuilder withAntispamConfig(V2NIMAntispamConfig antispamConfig) {
            // A null antispam config stays null in the built params.
            this.antispamConfig = antispamConfig;
            return this;
        }

        /**
         * 构建V2NIMChatroomEnterParams
         *
         * @return V2NIMChatroomEnterParams
         */
        public V2NIMChatroomEnterParams build() {
            // Arguments follow the constructor's parameter order exactly, so adding a field means
            // changing the builder field, this list and the constructor in step. The builder keeps
            // its state after building, so build() can be called again. Each result then holds the
            // same object references; for example, one tag config would be shared by both results.
            return new V2NIMChatroomEnterParams(
                    anonymousMode,
                    enableLbs,
                    accountId,
                    token,
                    roomNick,
                    roomAvatar,
                    timeout,
                    loginOption,
                    linkProvider,
                    serverExtension,
                    notificationExtension,
                    tagConfig,
                    locationConfig,
                    antispamConfig
            );
        }
    }
}

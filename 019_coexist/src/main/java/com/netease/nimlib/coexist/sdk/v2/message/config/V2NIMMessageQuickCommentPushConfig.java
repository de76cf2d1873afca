/*
 * Holds immutable push settings for a quick-comment notification: push and badge switches plus
 * title, content and payload strings. The private constants set both switches to true, and both
 * the private no-argument constructor and the nested builder start from them with all three
 * strings null. Values are gathered through chained with-calls, and build() copies them into a new
 * instance whose fields are final.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

public class V2NIMMessageQuickCommentPushConfig {

    /**
     * 是否推送快捷评论通知。true为推送，false为不推送。
     */
    private final boolean pushEnabled;

    /**
     * 是否需要计入未读，默认true
     */
    private final boolean needBadge;

    /**
     * 推送标题
     */
    private final String pushTitle;

    /**
     * 自定义快捷评论的推送内容，第三方可以自定义这条消息的推送内容
     */
    private final String pushContent;

    /**
     * 自定义快捷评论的推送payload
     */
    private final String pushPayload;

    /**
     * 默认是否开启推送为true
     */
    private static final boolean DEFAULT_PUSH_ENABLED = true;

    /**
     * 默认是需计入未读
     */
    private static final boolean DEFAULT_NEED_BADGE = true;

    /**
     * Delegates with both switches true and no title, content or payload.
     */
    private V2NIMMessageQuickCommentPushConfig() {
        this(DEFAULT_PUSH_ENABLED, DEFAULT_NEED_BADGE, null, null, null);
    }

    private V2NIMMessageQuickCommentPushConfig(boolean pushEnabled, boolean needBadge, String pushTitle, String pushContent, String pushPayload) {
        this.pushEnabled = pushEnabled;
        this.needBadge = needBadge;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    /**
     * 是否推送标识。
     * true为推送，false为不推送。
     *
     * @return true表示推送该条消息，false表示不推送该条消息。
     */
    public boolean getPushEnabled() {
        // The accessors here use the get prefix even for booleans, so callers use getPushEnabled
        // and getNeedBadge rather than is-style names.
        return pushEnabled;
    }

    /**
     * 获取是否计入未读标识。
     *
     * @return 是否计入未读标识。true:计入未读 false:不计入未读
     */
    public boolean getNeedBadge() {
        return needBadge;
    }

    /**
     * 推送标题
     *
     * @return 推送标题
     */
    public String getPushTitle() {
        return pushTitle;
    }

    /**
     * 自定义推送内容,第三方可以自定义这条消息的推送内容
     *
     * @return 自定义消息推送内容
     */
    public String getPushContent() {
        return pushContent;
    }

    /**
     * 自定义推送payload
     *
     * @return 自定义推送payload
     */
    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * Builder keeping one mutable copy of each value. As a static nested class, it can read the
     * private default constants of the outer class.
     */
    public static final class V2NIMMessageQuickCommentPushConfigBuilder {
        /**
         * Both switches start true, so building without withPushEnabled or withNeedBadge gives
         * push on and the notification counted in unread.
         */
        private boolean pushEnabled = DEFAULT_PUSH_ENABLED;
        private boolean needBadge = DEFAULT_NEED_BADGE;
        private String pushTitle;
        private String pushContent;
        private String pushPayload;

        /**
         * Private, so builder() is the only way to create one.
         */
        private V2NIMMessageQuickCommentPushConfigBuilder() {
        }

        public static V2NIMMessageQuickCommentPushConfigBuilder builder() {
            return new V2NIMMessageQuickCommentPushConfigBuilder();
        }

        /**
         * 是否需要发送推送
         *
         * @param pushEnabled 是否需要发送推送
         */
        public V2NIMMessageQuickCommentPushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            // Returns this so calls chain, e.g.
            // builder().withNeedBadge(false).withPushTitle(title).build() gives push on, not
            // counted in unread, with that title.
            return this;
        }

        /**
         * 是否需要计入未读
         *
         * @param needBadge 是否需要计入未读
         */
        public V2NIMMessageQuickCommentPushConfigBuilder withNeedBadge(boolean needBadge) {
            this.needBadge = needBadge;
            return this;
        }

        /**
         * 推送标题
         *
         * @param pushTitle 推送标题
         */
        public V2NIMMessageQuickCommentPushConfigBuilder withPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
            return this;
        }

        /**
         * 自定义推送内容,第三方可以自定义这条消息的推送内容
         *
         * @param pushContent 自定义推送内容
         */
        public V2NIMMessageQuickCommentPushConfigBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        /**
         * 自定义推送payload
         *
         * @param payload 自定义推送payload
         */
        public V2NIMMessageQuickCommentPushConfigBuilder withPushPayload(String payload) {
            // The parameter is named payload but is stored in pushPayload, which getPushPayload
            // returns.
            this.pushPayload = payload;
            return this;
        }

        /**
         * Each call creates a new config from the current builder state, so later with-calls do
         * not change configs already built.
         */
        public V2NIMMessageQuickCommentPushConfig build() {
            return new V2NIMMessageQuickCommentPushConfig(pushEnabled, needBadge, pushTitle, pushContent, pushPayload);
        }
    }
}

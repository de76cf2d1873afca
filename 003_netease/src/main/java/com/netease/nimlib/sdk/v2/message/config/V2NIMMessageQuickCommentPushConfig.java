/*
 * An immutable push setting for quick-comment notifications: whether to push, whether the comment
 * counts toward the badge, and an optional title, content and payload. Values are gathered on the
 * nested builder, which starts both switches on and the three strings null. build() then copies
 * them into a new config through the private constructor.
 */
package com.netease.nimlib.sdk.v2.message.config;

/**
 * 快捷评论推送配置
 */
public class V2NIMMessageQuickCommentPushConfig {

    /**
     * 是否需要推送，默认为true
     */
    private static final boolean DEFAULT_PUSH_ENABLED = true;
    /**
     * 是否计入角标数，默认true
     */
    private static final boolean DEFAULT_NEED_BADGE = true;


    /**
     * Both switches start from private DEFAULT_ constants, unlike the public ones in the other
     * message configs, so callers see the defaults only through an untouched builder or the
     * getters.
     */
    private final boolean pushEnabled;
    private final boolean needBadge;
    private final String pushTitle;
    private final String pushContent;
    private final String pushPayload;

    /**
     * Delegates with both switches on and all three strings null, the same values a fresh builder
     * holds.
     */
    private V2NIMMessageQuickCommentPushConfig() {
        this(DEFAULT_PUSH_ENABLED,
                DEFAULT_NEED_BADGE,
                null,
                null,
                null);
    }

    private V2NIMMessageQuickCommentPushConfig(boolean pushEnabled,
                                               boolean needBadge,
                                               String pushTitle,
                                               String pushContent,
                                               String pushPayload) {
        this.pushEnabled = pushEnabled;
        this.needBadge = needBadge;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    /**
     * Uses the get prefix even for booleans, so the reads are getPushEnabled() and getNeedBadge()
     * rather than is-style names.
     */
    public boolean getPushEnabled() {
        return pushEnabled;
    }

    public boolean getNeedBadge() {
        return needBadge;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public final static class V2NIMMessageQuickCommentPushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLED;
        private boolean needBadge = DEFAULT_NEED_BADGE;
        private String pushTitle;
        private String pushContent;
        private String pushPayload;

        private V2NIMMessageQuickCommentPushConfigBuilder() {
        }

        /**
         * Static factory needed because the builder's constructor is private.
         */
        public static V2NIMMessageQuickCommentPushConfigBuilder builder() {
            return new V2NIMMessageQuickCommentPushConfigBuilder();
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withNeedBadge(boolean needBadge) {
            this.needBadge = needBadge;
            return this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
            return this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        public V2NIMMessageQuickCommentPushConfigBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return this;
        }

        /**
         * Builds a new config on each call from the current values. Example:
         * builder().withNeedBadge(false).build() keeps pushEnabled true, sets needBadge false, and
         * leaves title, content and payload null.
         */
        public V2NIMMessageQuickCommentPushConfig build() {
            return new V2NIMMessageQuickCommentPushConfig(pushEnabled,
                    needBadge,
                    pushTitle,
                    pushContent,
                    pushPayload);
        }
    }
}

/*
 * An immutable push-notification setting for a message. It covers whether to push, whether to use
 * the nickname as the push text, custom content and payload, and a forced push with its own text
 * and list of target accounts. The nested builder collects the values, starting push and nickname
 * on and forcePush off, and build() hands them to the private constructor. toString decides at
 * call time how much to reveal, based on whether debug logging is on.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;
import java.util.List;

public class V2NIMMessagePushConfig implements Serializable {

    /**
     * 默认true,消息要推送
     */
    public static final boolean DEFAULT_PUSH_ENABLE = true;
    /**
     * 使用昵称作为推送文案，默认true
     */
    public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;


    private final boolean pushEnabled;
    private final boolean pushNickEnabled;
    private final String pushContent;
    private final String pushPayload;
    private final boolean forcePush;
    private final String forcePushContent;
    /**
     * Holds whatever list reference the builder was given, with no copy made here, so changes the
     * caller later makes to that list show in this config.
     */
    private final List<String> forcePushAccountIds;

    /**
     * Uses the defaults: push and nickname on, forcePush off, and every string and the account
     * list null.
     */
    private V2NIMMessagePushConfig() {
        this(DEFAULT_PUSH_ENABLE,
                DEFAULT_PUSH_NICK_ENABLE,
                null,
                null,
                false,
                null,
                null);
    }

    private V2NIMMessagePushConfig(boolean pushEnabled,
                                   boolean pushNickEnabled,
                                   String pushContent,
                                   String pushPayload,
                                   boolean forcePush,
                                   String forcePushContent,
                                   List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        this.forcePushAccountIds = forcePushAccountIds;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public boolean isForcePush() {
        return forcePush;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public List<String> getForcePushAccountIds() {
        return forcePushAccountIds;
    }

    /**
     * Reads NimLog.isDebugEnabled() on each call, so the same object can print differently after
     * the log level changes.
     */
    @Override
    public String toString() {
        // With debug logging on, every field is printed as stored; otherwise content and payload
        // go through TextMasker.mask and the account list is still printed in full.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + pushContent + '\'' +
                    ", payload='" + pushPayload + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='" + forcePushContent + '\'' +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        } else {
            // content and payload are masked, force push content is hidden
            return "V2NIMMessagePushConfig{" +
                    "pushEnabled=" + pushEnabled +
                    ", pushNickEnabled=" + pushNickEnabled +
                    ", content='" + TextMasker.mask(pushContent) + '\'' +
                    ", payload='" + TextMasker.mask(pushPayload) + '\'' +
                    ", forcePush=" + forcePush +
                    ", forcePushContent='" + "*******" + '\'' +
                    ", forcePushAccountIds=" + forcePushAccountIds +
                    '}';
        }
    }

    /**
     * The builder's content and payload fields become pushContent and pushPayload in the built
     * config; forcePush starts false as the primitive default.
     */
    public final static class V2NIMMessagePushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLE;
        private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        private String content;
        private String payload;
        private boolean forcePush;
        private String forcePushContent;
        private List<String> forcePushAccountIds;

        private V2NIMMessagePushConfigBuilder() {
        }

        public static V2NIMMessagePushConfigBuilder builder() {
            return new V2NIMMessagePushConfigBuilder();
        }

        public V2NIMMessagePushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        public V2NIMMessagePushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return this;
        }

        public V2NIMMessagePushConfigBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public V2NIMMessagePushConfigBuilder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public V2NIMMessagePushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        public V2NIMMessagePushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return this;
        }

        /**
         * Keeps the given list reference; the starting value, null, is passed through unchanged to
         * the built config.
         */
        public V2NIMMessagePushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            this.forcePushAccountIds = forcePushAccountIds;
            return this;
        }

        /**
         * Each call creates a new config from the current values, so later with calls do not
         * change earlier results. Example: builder().withPushEnabled(false).build() gives
         * pushEnabled=false, pushNickEnabled=true, forcePush=false and null strings.
         */
        public V2NIMMessagePushConfig build() {
            return new V2NIMMessagePushConfig(pushEnabled,
                    pushNickEnabled,
                    content,
                    payload,
                    forcePush,
                    forcePushContent,
                    forcePushAccountIds);
        }
    }
}

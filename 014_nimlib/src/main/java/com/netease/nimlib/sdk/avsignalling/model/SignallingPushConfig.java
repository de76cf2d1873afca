/*
 * Holds push-notification settings for a signalling request: whether to push, whether to show a
 * badge, a title, content and a JSON payload string. needPush is final, and needBadge starts true.
 * The public constructors cannot change the badge flag, so only the nested builder can turn it
 * off. A payload map passed to the four-argument constructor is turned into JSON by PayloadUtils,
 * while the builder takes payload text as is.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.session.PayloadUtils;

import java.io.Serializable;
import java.util.Map;

public class SignallingPushConfig implements Serializable {

    private final boolean needPush;

    private boolean needBadge = true;

    private String pushTitle;

    private String pushContent;

    private String pushPayload;

    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent) {
        this.needPush = needPush;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent, Map<String, Object> payload) {
        // Delegates to the three-argument constructor first, so needPush, title and content are
        // set before the payload is converted.
        this(needPush, pushTitle, pushContent);
        this.pushPayload = PayloadUtils.toJson(payload);
    }

    public boolean needPush() {
        return needPush;
    }

    public boolean needBadge() {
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

    public static final class SignallingPushConfigBuilder {
        private final boolean needPush;

        private boolean needBadge = true;

        private String pushTitle;

        private String pushContent;

        private String pushPayload;

        public SignallingPushConfigBuilder(boolean needPush) {
            this.needPush = needPush;
        }

        public SignallingPushConfigBuilder withNeedBadge(boolean needBadge) {
            this.needBadge = needBadge;
            return this;
        }

        public SignallingPushConfigBuilder withPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
            return this;
        }

        public SignallingPushConfigBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        public SignallingPushConfigBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return this;
        }

        public SignallingPushConfig build() {
            // Builds through the three-argument constructor and then overwrites pushPayload and
            // needBadge, so withNeedBadge(false) yields a config whose needBadge() returns false.
            SignallingPushConfig builder = new SignallingPushConfig(needPush, pushTitle, pushContent);
            builder.pushPayload = pushPayload;
            builder.needBadge = needBadge;
            return builder;
        }
    }
}

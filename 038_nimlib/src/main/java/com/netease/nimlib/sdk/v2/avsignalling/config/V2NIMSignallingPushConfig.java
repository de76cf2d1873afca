package com.netease.nimlib.sdk.v2.avsignalling.config;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;

/**
 * 信令服务推送配置。
 * <p>
 * 用于配置信令服务的推送信息，包括是否需要推送、推送标题、推送内容和推送载荷。
 * </p>
 */
public class V2NIMSignallingPushConfig {
    /**
     * 对方的离线推送。
     * <p>
     * 如果为true，则在对方离线时会进行推送；如果不填，默认为false。
     * </p>
     */
    private boolean pushEnabled;

    /**
     * 推送标题。
     * <p>
     * 该字段用于设置推送消息的标题。
     * </p>
     */
    private String pushTitle;

    /**
     * 推送内容。
     * <p>
     * 该字段用于设置推送消息的内容，通常描述推送信息的主要内容。
     * </p>
     */
    private String pushContent;

    /**
     * 推送载荷。
     * <p>
     * 该字段用于设置推送消息的额外数据，通常为JSON格式的字符串。
     * </p>
     */
    private String pushPayload;

    /**
     * 默认构造函数。
     * <p>
     * 初始化信令推送配置。
     * </p>
     */
    public V2NIMSignallingPushConfig() {
    }

    /**
     * 构造函数，初始化推送配置。
     *
     * @param pushEnabled 是否启用推送。
     * @param pushTitle 推送标题。
     * @param pushContent 推送内容。
     * @param pushPayload 推送载荷。
     */
    public V2NIMSignallingPushConfig(boolean pushEnabled, String pushTitle, String pushContent, String pushPayload) {
        // Strings are stored as given, null included. The detailed toString then shows them as the
        // text null inside quotes, for example pushTitle='null'.
        this.pushEnabled = pushEnabled;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
    }

    /**
     * 获取推送是否启用。
     *
     * @return 如果推送启用，返回true；否则返回false。
     */
    public boolean isPushEnabled() {
        // This is a primitive field, so a config from the no-argument constructor reports false
        // until setPushEnabled(true) is called.
        return pushEnabled;
    }

    /**
     * 设置推送是否启用。
     *
     * @param pushEnabled 是否启用推送。
     */
    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * 获取推送标题。
     *
     * @return 推送标题。
     */
    public String getPushTitle() {
        return pushTitle;
    }

    /**
     * 设置推送标题。
     * <p>
     * 该字段用于设置推送消息的标题。
     * </p>
     *
     * @param pushTitle 推送标题。
     */
    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    /**
     * 获取推送内容。
     *
     * @return 推送内容。
     */
    public String getPushContent() {
        return pushContent;
    }

    /**
     * 设置推送内容。
     * <p>
     * 该字段用于设置推送消息的内容。
     * </p>
     *
     * @param pushContent 推送内容。
     */
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    /**
     * 获取推送载荷。
     *
     * @return 推送载荷。
     */
    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * 设置推送载荷。
     * <p>
     * 该字段用于设置推送消息的额外数据，通常为JSON格式的字符串。
     * </p>
     *
     * @param pushPayload 推送载荷。
     */
    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    /**
     * 重写 toString 方法，返回配置的字符串表示，根据日志开关决定输出详细信息。
     *
     * @return 信令推送配置的字符串表示。
     */
    @NonNull
    @Override
    public String toString() {
        // Title, content and payload are written out only when NimLog.isDebugEnabled() returns true. Otherwise none
        // of the four fields reach the returned string.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMSignallingPushConfig{"
                    + "pushEnabled=" + pushEnabled
                    + ", pushTitle='" + pushTitle + '\''
                    + ", pushContent='" + pushContent + '\''
                    + ", pushPayload='" + pushPayload + '\''
                    + '}';
        }
        // This is Object's identity form, the class name plus a hash code, so the text carries no
        // push fields at all, not even pushEnabled.
        return super.toString();
    }
}

/*
 * Carries the push-notification settings for a signalling request: whether to push, a title, a
 * content string, and an optional payload. The payload is supplied as a map and stored only as the
 * string MapConverter produces from it.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.convert.MapConverter;

import java.io.Serializable;
import java.util.Map;

public class SignallingPushConfig implements Serializable {
    private boolean needPush;
    private String pushTitle;
    private String pushContent;
    /**
     * Stays null when the three-argument constructor is used, since only the map constructor
     * assigns it.
     */
    private String pushPayload;

    /**
     * 推送配置构造<br>
     *
     * @param needPush 是否推送
     * @param pushTitle 推送标题
     * @param pushContent 推送内容
     */
    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent) {
        this.needPush = needPush;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    /**
     * 推送配置构造<br>
     * 此处参数和上面构造函数一致
     *
     * @param payload 自定义推送payload，传入Map
     * @see SignallingPushConfig#SignallingPushConfig(boolean, String, String)
     */
    public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent, Map<String, Object> payload) {
        this(needPush, pushTitle, pushContent);
        // The map is converted once at construction and the map itself is not kept, so changing it
        // afterwards does not change the stored payload.
        this.pushPayload = MapConverter.mapToString(payload);
    }

    public boolean needPush() {
        return needPush;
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
}

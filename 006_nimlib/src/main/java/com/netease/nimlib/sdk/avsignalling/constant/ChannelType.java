/*
 * Maps the channel media kinds to integer codes 1 (audio), 2 (video) and 3 (custom).
 */
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelType {
    /**
     * 语音
     */
    AUDIO(1),

    /**
     * 视频
     */
    VIDEO(2),

    /**
     * 自定义
     */
    CUSTOM(3);

    private final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Unlike the other lookups, an unmatched code yields null, e.g. retrieveType(0) returns null,
     * so callers must check before using the result.
     */
    public static ChannelType retrieveType(int type) {
        ChannelType[] channelTypes = values();
        ChannelType[] channelTypes2 = channelTypes;
        int length = channelTypes.length;
        for (int i = 0; i < length; i++) {
            ChannelType channelType = channelTypes2[i];
            if (channelType.getValue() == type) {
                return channelType;
            }
        }
        return null;
    }
}

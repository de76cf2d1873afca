package com.netease.nimlib.sdk.v2.message.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息来源
 */
@Retention(RetentionPolicy.SOURCE)
public @interface V2NIMMessageSource {

    /**
     * 未知
     */
    int V2NIM_MESSAGE_SOURCE_UNKNOWN = 0;

    /**
     * 在线消息
     */
    int V2NIM_MESSAGE_SOURCE_ONLINE = 1;

    /**
     * 离线消息
     */
    int V2NIM_MESSAGE_SOURCE_OFFLINE = 2;

    /**
     * 漫游消息
     */
    int V2NIM_MESSAGE_SOURCE_ROAMING = 3;
}

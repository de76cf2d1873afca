/*
 * Serializable result of getRTCChannelRoomInfo that wraps the channel's RTC room info in one final
 * field.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

import java.io.Serializable;

public class QChatGetRTCChannelInfoResult implements Serializable {

    private final QChatRTCChannelInfo rtcChannelInfo;

    public QChatGetRTCChannelInfoResult(QChatRTCChannelInfo rtcChannelInfo) {
        this.rtcChannelInfo = rtcChannelInfo;
    }

    public QChatRTCChannelInfo getRtcChannelInfo() {
        return rtcChannelInfo;
    }

    /**
     * Delegates to rtcChannelInfo's toString, which prints "null" when no info was supplied.
     */
    @Override
    public String toString() {
        return "QChatGetRTCChannelInfoResult{" +
                "rtcChannelInfo=" + rtcChannelInfo +
                '}';
    }
}

/*
 * Holds a single RTC channel server address passed to the QChatMediaKit initialize overload; the
 * no-argument constructor leaves it null until setRtcChannelServer is called.
 */
package com.netease.nimlib.sdk.qcmedia.model;

/**
 * 音视频服务器Config
 * 这里配置一个服务器地址
 *
 */
public class QChatMediaServerConfig {

    private String rtcChannelServer;

    public QChatMediaServerConfig() {
    }

    public QChatMediaServerConfig(String rtcChannelServer) {
        this.rtcChannelServer = rtcChannelServer;
    }

    public String getRtcChannelServer() {
        return rtcChannelServer;
    }

    public void setRtcChannelServer(String rtcChannelServer) {
        this.rtcChannelServer = rtcChannelServer;
    }
}

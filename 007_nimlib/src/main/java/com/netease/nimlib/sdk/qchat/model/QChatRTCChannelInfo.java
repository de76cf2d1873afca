/*
 * Mutable, serializable settings for an audio/video room: a member limit plus audio and video mode
 * strings, each of which may be null.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 音视频房间信息
 */
public class QChatRTCChannelInfo implements Serializable {
    /* 人数限制 */
    private Integer limit;
    /* 音频模式 */
    private String audio;
    /* 视频模式 */
    private String video;

    /**
     * Leaves every field null so values can be set one at a time afterwards.
     */
    public QChatRTCChannelInfo(){}

    /**
     * Stores the three values as given; a null limit stays null and is never unboxed.
     */
    public QChatRTCChannelInfo(Integer limit, String audio, String video) {
        this.limit = limit;
        this.audio = audio;
        this.video = video;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Prints the limit unquoted and the two modes quoted, with null shown for unset fields.
     */
    @Override
    public String toString() {
        return "QChatRTCChannelInfo{" +
                "limit=" + limit +
                ", audio='" + audio + '\'' +
                ", video='" + video + '\'' +
                '}';
    }
}

/*
 * Carries a channel's member limit, audio quality and video parameters, all replaceable after
 * construction.
 */
package com.netease.nimlib.sdk.qcmedia.model;

import java.io.Serializable;

/**
 * RTC频道信息
 */
public class QChatMediaRTCChannelInfo implements Serializable {
    /**
     * 音视频成员上限
     */
    private Integer limit;
    /**
     * 音频质量
     */
    private QChatMediaAudioQuality audio;
    /**
     * 视频质量参数
     */
    private QChatMediaVideoParams video;

    public QChatMediaRTCChannelInfo(Integer limit, QChatMediaAudioQuality audio, QChatMediaVideoParams video) {
        this.limit = limit;
        this.audio = audio;
        this.video = video;
    }

  /**
   * The limit is boxed, so this returns null when the constructor got null, and unboxing it into
   * an int then throws. setLimit takes an int and cannot restore null.
   */
  public Integer getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public QChatMediaAudioQuality getAudio() {
    return audio;
  }

  public void setAudio(QChatMediaAudioQuality audio) {
    this.audio = audio;
  }

  public QChatMediaVideoParams getVideo() {
    return video;
  }

  public void setVideo(QChatMediaVideoParams video) {
    this.video = video;
  }
}

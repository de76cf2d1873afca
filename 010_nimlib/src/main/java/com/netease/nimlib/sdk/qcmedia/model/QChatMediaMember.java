/*
 * Holds one room member's account id and whether their audio, video and screen sharing are on, as
 * plain public fields.
 */
package com.netease.nimlib.sdk.qcmedia.model;

/**
 * 小房间音视频房间成员信息
 *
 */
public class QChatMediaMember {

    /**
     * 用户 accid
     */
    public String accid;

    /**
     * 音频开关状态
     */
    public boolean isAudioOn;

    /**
     * 视频开关状态
     */
    public boolean isVideoOn;

    /**
     * 是否共享屏幕
     */
    public boolean isSharingScreen;

    /**
     * There is no equals or hashCode override, so two members with identical fields are still
     * unequal.
     */
    @Override
    public String toString() {
        return "QChatMediaMember{" +
                "accid='" + accid + '\'' +
                ", isAudioOn=" + isAudioOn +
                ", isVideoOn=" + isVideoOn +
                ", isSharingScreen=" + isSharingScreen +
                '}';
    }
}

/*
 * Codes that select the audio recording format, either WAV or AAC.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioRecordType {


    /**
     *
     * wav格式录制
     *
     */
    int REC_TYPE_AUDIO_WAV = 0x04;
    /**
     *
     * aac格式录制
     *
     */
    int REC_TYPE_AUDIO_AAC = 0X08;
}

package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * 语音消息附件
 */
public interface V2NIMMessageAudioAttachment extends V2NIMMessageFileAttachment {

    /**
     * 获取音频时长
     *
     * @return 音频时长
     */
    int getDuration();
}

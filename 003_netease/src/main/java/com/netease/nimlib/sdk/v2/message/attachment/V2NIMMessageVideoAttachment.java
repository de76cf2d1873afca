package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * Video attachment: a file attachment that adds duration and frame width and height.
 */
public interface V2NIMMessageVideoAttachment extends V2NIMMessageFileAttachment {

    /**
     * 获取视频时长
     *
     * @return 视频时长
     */
    int getDuration();

    /**
     * 获取视频宽度
     *
     * @return 视频宽度
     */
    int getWidth();

    /**
     * 获取视频高度
     *
     * @return 视频高度
     */
    int getHeight();

}

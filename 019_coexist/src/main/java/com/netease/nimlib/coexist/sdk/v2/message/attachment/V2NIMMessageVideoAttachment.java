package com.netease.nimlib.coexist.sdk.v2.message.attachment;

/**
 * 视频类型消息附件
 */
public interface V2NIMMessageVideoAttachment extends V2NIMMessageFileAttachment {

    /**
     * 视频时长。
     *
     * @return 视频时长
     */
    int getDuration();

    /**
     * 视频宽度。
     * @return 视频宽度
     */
    int getWidth();

    /**
     * 视频高度。
     *
     * @return 视频高度
     */
    int getHeight();

}

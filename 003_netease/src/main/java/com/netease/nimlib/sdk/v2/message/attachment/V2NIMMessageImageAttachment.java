package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * Image attachment: a file attachment that also carries the picture's width and height.
 */
public interface V2NIMMessageImageAttachment extends V2NIMMessageFileAttachment {

    /**
     * 获取图片宽度
     *
     * @return 图片宽度
     */
    int getWidth();

    /**
     * 获取图片高度
     *
     * @return 图片高度
     */
    int getHeight();

}

package com.netease.nimlib.coexist.sdk.v2.message.attachment;

/**
 * 图片消息附件
 */
public interface V2NIMMessageImageAttachment extends V2NIMMessageFileAttachment {

    /**
     * 图片宽度。
     *
     * @return 图片尺寸的宽度值
     */
    int getWidth();

    /**
     * 图片高度。
     *
     * @return 图片尺寸的高度值
     */
    int getHeight();

}

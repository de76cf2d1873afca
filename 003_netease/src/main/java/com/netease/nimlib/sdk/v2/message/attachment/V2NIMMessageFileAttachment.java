package com.netease.nimlib.sdk.v2.message.attachment;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 消息附件-文件
 */
public interface V2NIMMessageFileAttachment extends V2NIMMessageAttachment {

    /**
     * 获取附件本地路径
     *
     * @return 本地路径
     */
    String getPath();

    /**
     * 获取附件大小
     *
     * @return 附件大小
     */
    long getSize();

    /**
     * 获取附件MD5值
     *
     * @return MD5值
     */
    String getMd5();

    /**
     * 获取附件URL地址
     *
     * @return URL地址
     */
    String getUrl();

    /**
     * 获取附件扩展名
     *
     * @return 扩展名
     */
    String getExt();

    /**
     * 获取附件名称
     *
     * @return 名称
     */
    String getName();

    /**
     * 获取附件的存储场景名称
     *
     * @return 存储场景名称
     */
    @NonNull
    String getSceneName();

    /**
     * 获取附件上传状态
     *
     * @return 上传状态。参考{@link V2NIMMessageAttachmentUploadState}
     */
    V2NIMMessageAttachmentUploadState getUploadState();

}

package com.netease.nimlib.coexist.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import androidx.annotation.NonNull;

import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 文件消息附件
 */
public interface V2NIMMessageFileAttachment extends V2NIMMessageAttachment {

    /**
     * 文件地址
     *
     * @return 文件地址
     */
    String getPath();

    /**
     * 文件大小
     *
     * @return 文件大小
     */
    long getSize();

    /**
     * 文件md5。
     *
     * @return 文件md5
     */
    String getMd5();

    /**
     * 文件下载地址。
     *
     * @return 文件下载地址
     */
    String getUrl();

    /**
     * 文件后缀名
     *
     * @return 文件后缀名
     */
    String getExt();

    /**
     * 文件名。
     *
     * @return 文件名
     */
    String getName();

    /**
     * 文件上传到哪个存储区
     *
     * @return 存储区名称
     */
    @NonNull
    String getSceneName();

    /**
     * 文件上传状态
     *
     * @return 附件上传状态
     */
    V2NIMMessageAttachmentUploadState getUploadState();

}

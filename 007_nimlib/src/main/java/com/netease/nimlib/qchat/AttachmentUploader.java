/*
 * Sends QChat messages and uploads a file attachment first when it has no URL yet. sendMessage
 * marks the message sending and asks uploadPendingFile whether an upload is needed. If not,
 * startUpload sends a QChatSendMessageRequest with the caller's Transaction at once. Otherwise the
 * extension is resolved and, when no MD5 is set, the file is copied into MD5-named storage before
 * UploadKeyBuilder uploads it. The upload task is kept in SessionStateCache under the message
 * uuid. On success the URL is set and the message request is sent; on error or cancel the message
 * is marked failed.
 */
package com.netease.nimlib.qchat;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.net.transfer.file.FileHelper;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.qchat.request.QChatSendMessageRequest;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.storage.StoragePathBuilder;
import com.netease.nimlib.util.storage.StorageType;

import java.io.File;

/**
 * 附件上传类
 */
public class AttachmentUploader {

    /**
     * 发送对象
     *
     * @param param    对象
     * @param callback 回调
     */
    public static void sendMessage(final QChatSendMessageParam param, final Transaction callback) {
        // Turns the parameter into a message; from here on it follows the same steps as the
        // message overload.
        final QChatMessage message = param.toQChatMessage();
        message.setStatus(MsgStatusEnum.sending);
        // True means an upload started and the send request will follow from its success listener;
        // false means the message can be sent now.
        if (!uploadPendingFile(message, callback)) {
            startUpload(message, callback);
        }
    }


    public static void sendMessage(QChatMessage msg, final Transaction callback) {
        // 更新消息状态
        msg.setStatus(MsgStatusEnum.sending);

        // 未处理的文件发送
        if (!uploadPendingFile(msg, callback)) {
            startUpload(msg, callback);
        }
    }

    /**
     * 发送消息
     *
     * @param msg      消息
     * @param callback 回调
     */
    private static void startUpload(final QChatMessage msg, final Transaction callback) {
        // The transaction rides on the request, so the send result is reported through the
        // request's response, not in this class.
        QChatSendMessageRequest request = new QChatSendMessageRequest(msg);
        request.setTransaction(callback);
        sendRequest(request);
    }

    /**
     * 未处理的文件发送
     *
     * @param msg      消息
     * @param callback 回调
     * @return true or false
     */
    private static boolean uploadPendingFile(final QChatMessage msg, final Transaction callback) {
        // Attachments that are not FileAttachments, or that already have a URL (as when an
        // uploaded image is resent), skip the upload and are sent directly.
        MsgAttachment attachment = msg.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return false;
        }
        FileAttachment fileAttachment = (FileAttachment) attachment;
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
            return false;
        }
        msg.setAttachStatus(AttachStatusEnum.transferring);
        // The extension must be set before prepareAttachmentFile, because the copied file's name
        // ends with it.
        if (TextUtils.isEmpty(fileAttachment.getExtension())) {
            fileAttachment.setExtension(resolveExtension(fileAttachment));
        }
        // An empty MD5 triggers hashing and copying into storage; with an MD5 already set, the
        // file is uploaded from its current path.
        if (TextUtils.isEmpty(fileAttachment.getMd5())) {
            prepareAttachmentFile(msg);
        }
        uploadAttachment(msg, callback);
        return true;
    }

    /**
     * 上传
     *
     * @param msg      消息
     * @param callback 回调
     */
    private static void uploadAttachment(final QChatMessage msg, final Transaction callback) {
        final FileAttachment attachment = (FileAttachment) msg.getAttachment();
        final String uuid = msg.getUuid();
        // The upload uses the attachment path, which prepareAttachmentFile may have pointed at the
        // copy. The returned task is stored below under the uuid.
        UploadKeyBuilder.PendingRequest task = UploadKeyBuilder.getInstance().upload(attachment.getPath(), null, callback,
                attachment.getNosTokenSceneKey(), false, new UploadListener<Transaction>() {

            // Records whether a progress event has already reached current equal to total, so
            // onSuccess does not post a second final event.
            private boolean completed = false;

            @Override
            public void onProgress(Transaction taskCallback, long current, long total) {
                if (current == total) {
                    completed = true;
                }
                QChatObserverNotifier.notifyAttachmentProgress(uuid, current, total);
            }

            @Override
            public void onSuccess(Transaction taskCallback, String url) {
                if (!completed) {
                    // For example, with size 1000 and a last progress of 800 of 1000, this posts
                    // 1000 of 1000; if 1000 of 1000 was already seen, nothing is posted.
                    QChatObserverNotifier.notifyAttachmentProgress(uuid, attachment.getSize(), attachment.getSize());
                }
                attachment.setUrl(url);
                msg.setAttachment(attachment);
                msg.setAttachStatus(AttachStatusEnum.transferred);
                // The message is sent only after the URL is set, so the request carries the
                // uploaded location.
                startUpload(msg, callback);
            }

            @Override
            public void onError(Transaction taskCallback, int code, HAvailableFCSErrorCode fcsErrorCode, String message, Throwable e) {
                // On error the uuid leaves the active set and the request map, both statuses
                // become fail, observers are told, and the transaction gets result code 7.
                SessionStateCache.getInstance().removeActiveId(uuid);
                SessionStateCache.getInstance().removeRequest(uuid);
                msg.setStatus(MsgStatusEnum.fail);
                msg.setAttachStatus(AttachStatusEnum.fail);
                QChatObserverNotifier.notifyMessageStatusChange(msg);
                if (taskCallback != null) {
                    taskCallback.setResultCode(7).submit();
                }
            }

            @Override
            public void onCancel(Transaction taskCallback) {
                // Cancel does the same cleanup as an error, but the attach status becomes cancel
                // and the result code is 400.
                SessionStateCache.getInstance().removeActiveId(uuid);
                SessionStateCache.getInstance().removeRequest(uuid);
                msg.setStatus(MsgStatusEnum.fail);
                msg.setAttachStatus(AttachStatusEnum.cancel);
                QChatObserverNotifier.notifyMessageStatusChange(msg);
                if (taskCallback != null) {
                    taskCallback.setResultCode(400).submit();
                }
            }
        });
        SessionStateCache.getInstance().putRequest(uuid, task);
    }

    /**
     * 发送请求
     *
     * @param request 请求对象
     */
    private static void sendRequest(BaseRequest request) {
        QChatManager.getInstance().sendRequest(request);
    }

    /**
     * 准备文件
     *
     * @param msg 消息对象
     */
    protected static void prepareAttachmentFile(QChatMessage msg) {
        FileAttachment attachment = (FileAttachment) msg.getAttachment();
        // The MD5 of the source file names the copy, built from the storage type and extension.
        // For example, an image with MD5 abc and extension png is copied to abc.png under the
        // image storage path. Identical contents share one copy, and the size is updated only when
        // a new copy is made.
        String md5 = FileUtils.getFileMd5(attachment.getPath());
        attachment.setMd5(md5);

        // Audio, image and video attachments get their own storage types; every other
        // FileAttachment uses TYPE_FILE.
        StorageType mediaType = StorageType.TYPE_FILE;
        if (attachment instanceof AudioAttachment) {
            mediaType = StorageType.TYPE_AUDIO;
        } else if (attachment instanceof ImageAttachment) {
            mediaType = StorageType.TYPE_IMAGE;
        } else if (attachment instanceof VideoAttachment) {
            mediaType = StorageType.TYPE_VIDEO;
        }

        String copiedFilePath = StoragePathBuilder.buildPath(md5, mediaType) + "." + attachment.getExtension();

        if (!FileHelper.exists(copiedFilePath)) {
            FileHelper.copy(attachment.getPath(), copiedFilePath);
            attachment.setSize(new File(copiedFilePath).length());
        }
        attachment.setPath(copiedFilePath);
    }

    /**
     * 扩展名更新
     *
     * @param fileAttachment 处理对象
     * @return 后缀名
     */
    protected static String resolveExtension(FileAttachment fileAttachment) {
        // The extension is taken from the file name; if it has none, images and videos get a
        // default, jpg and mp4, and every other type gets an empty extension.
        String ext = StringUtils.getExtension(fileAttachment.getPath());
        if (!TextUtils.isEmpty(ext)) {
            return ext;
        }
        if (fileAttachment instanceof ImageAttachment) {
            ext = "jpg";
        } else if (fileAttachment instanceof VideoAttachment) {
            ext = "mp4";
        }
        return ext;
    }
}

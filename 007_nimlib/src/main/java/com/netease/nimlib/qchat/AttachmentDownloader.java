/*
 * Runs the receive path for incoming QChat messages and downloads message attachments.
 * downloadAttachments starts thumbnail preloads, posts the messages to observers, then stores them
 * in QChatCache and the message cache manager. downloadAttachment checks the URL, picks the full
 * or thumbnail target and skips files already on disk. Otherwise it marks the message transferring
 * and starts the download, either through HighAvailableManager or as a plain DownloadTask. The
 * plain task first fetches a URL token when one is required. A DownloadTaskListener turns task
 * events into attach statuses, progress events and Transaction result codes, and SessionStateCache
 * tracks transferring messages by uuid.
 */
package com.netease.nimlib.qchat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.upload.HighAvailableManager;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.transport.request.token.UrlTokenRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.transport.response.token.UrlTokenResponse;
import com.netease.nimlib.transport.request.token.TokenRequest;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.session.ExtensionSerializer;
import com.netease.nimlib.session.SessionStateCache;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentDownloader {
    /**
     * 下载附件
     *
     * @param messages     消息
     */
    public static void downloadAttachments(final List<QChatMessageImpl> messages, String userVoipupus) {
        // Preloading runs first, so an attachment's status may already be transferring or
        // transferred when observers receive the message.
        preloadAttachments(messages);
        // Each implementation is cast to the QChatMessage interface; the notified list keeps the
        // input order.
        QChatObserverNotifier.notifyReceiveMessages(CollectionUtils.transform(messages, new CollectionUtils.Converter<QChatMessageImpl, QChatMessage>() {
            @Override
            public QChatMessage convert(QChatMessageImpl m) {
                return (QChatMessage) m;
            }
        }));

        // The list is raw; it keeps the order of messages.
        List list = new ArrayList<>(messages.size());
        // Each message is stored in QChatCache one by one, while the converted packets go to the
        // cache manager in a single call after the loop.
        for (QChatMessageImpl msg : messages) {
            Object qcm = QChatMessageConverter.toPacket(msg);
            list.add(qcm);
            QChatCache.getInstance().addMessage(msg);
        }
        QChatMessageCacheManager.getInstance().onMessagesCome(list);
    }


    public static void preloadAttachments(List<QChatMessageImpl> messages) {
        preloadAttachments(messages, new AttachmentCallback());
    }

    /**
     * A download starts only when the global preloadAttach option is on, the attachment is a
     * FileAttachment and the type is neither custom nor file. For example, an image message gets
     * its thumbnail and a file message is skipped. No Transaction is passed, so results reach
     * callers only through the listener.
     */
    protected static void preloadAttachments(List<QChatMessageImpl> messages, AttachmentCallback listener) {
        for (QChatMessage message : messages) {
            if (NimConfig.getOptions().preloadAttach && message.getAttachment() instanceof FileAttachment &&
                    message.getMsgType() != MsgTypeEnum.custom && message.getMsgType() != MsgTypeEnum.file) {
                downloadAttachment(message, true, null, listener);
            }
        }
    }

    /**
     * The default AttachmentCallback forwards status and progress to QChatObserverNotifier.
     */
    public static DownloadTask downloadAttachment(QChatMessage message, boolean thumb, Transaction callback) {
        return downloadAttachment(message, thumb, callback, new AttachmentCallback());
    }

    /**
     * The status argument is not forwarded; observers read the status from the message, which
     * updateAttachStatus sets before calling this.
     */
    protected static class AttachmentCallback {
        public void onAttachStatus(QChatMessage message, AttachStatusEnum status) {
            // notify update
            QChatObserverNotifier.notifyMessageStatusChange(message);
        }

        public void onAttachProgress(QChatMessage message, long byteTransferred, long byteTotal) {
            QChatObserverNotifier.notifyAttachmentProgress(message.getUuid(), byteTransferred, byteTotal);
        }
    }

    /**
     * 下载附件
     *
     * @param message 待下载消息
     * @param thumb   是否下载缩略图
     */
    protected static DownloadTask downloadAttachment(final QChatMessage message, final boolean thumb, final Transaction callback,
                                                    final AttachmentCallback listener) {
        // The cast requires a FileAttachment; preloadAttachments checks this before calling, and
        // public callers must do the same.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String url = attachment.getUrl();
        // With no URL, the transaction gets result code 414, null is returned and the attach
        // status is left unchanged.
        if (TextUtils.isEmpty(url)) {
            replyStatus(callback, 414);
            return null;
        }

        String downloadPath = attachment.getPathForSave();
        // The thumbnail flag only changes path and URL for image and video; an audio message with
        // thumb set still downloads the full file.
        if (thumb && (message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.video)) {
            downloadPath = attachment.getThumbPathForSave();
            url = ExtensionSerializer.getThumbUrl(attachment, url);
        }

        // A file already at the target path counts as downloaded. If the status is already
        // transferred, the reply is 414 with no change; otherwise the status becomes transferred
        // and the reply is 200. Both cases return null, so a null return does not mean failure.
        if (new File(downloadPath).exists()) {
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                replyStatus(callback, 414);
            } else {
                updateAttachStatus(listener, message, AttachStatusEnum.transferred);
                replyStatus(callback, 200);
            }
            return null;
        }

        // The status is set to transferring before the request starts, which adds the uuid to the
        // pending set.
        updateAttachStatus(listener, message, AttachStatusEnum.transferring);
        return sendDownloadRequest(message, thumb, callback, listener, attachment, url, downloadPath);
    }

    private static DownloadTask sendDownloadRequest(final QChatMessage message, final boolean thumb, final Transaction callback,
                                                   final AttachmentCallback listener, final FileAttachment attachment, String url, final String path) {
        DownloadTaskListener httpCallback = new DownloadTaskListener() {

            // The size starts from the attachment's stored size and is replaced when the task
            // reports a length; it is the denominator of every progress event.
            private long totalLength = attachment.getSize();

            @Override
            public void onStart(DownloadTask request) {

            }

            @Override
            public void onProgress(DownloadTask request, long current) {
                listener.onAttachProgress(message, current, totalLength);
            }

            @Override
            public void onGetLength(DownloadTask request, long length) {
                totalLength = length;
            }

            @Override
            public void onOK(DownloadTask request) {
                // The explicit total-over-total report makes observers see 100% even if the last
                // onProgress fell short.
                listener.onAttachProgress(message, totalLength, totalLength); // 100%
                updateAttachStatus(listener, message, AttachStatusEnum.transferred);
                replyStatus(callback, 200);
                // Every terminal event (ok, cancel, fail, expire) ends in applyUrlToken; cancel
                // alone sends no result to the transaction.
                applyUrlToken(request);
            }

            @Override
            public void onCancel(DownloadTask request) {
                updateAttachStatus(listener, message, AttachStatusEnum.fail);
                applyUrlToken(request);
            }

            @Override
            public void onFail(DownloadTask request, String err) {
                updateAttachStatus(listener, message, AttachStatusEnum.fail);
                replyStatus(callback, 500);
                applyUrlToken(request);
            }

            @Override
            public void onExpire(DownloadTask request, String errorCode) {
                updateAttachStatus(listener, message, AttachStatusEnum.fail);
                replyStatus(callback, 4);
                applyUrlToken(request);
            }
        };

        DownloadTask req;

        if (HighAvailableManager.getInstance().isEnabled()) {
            // The thumbnail box is square, w by w. With no configured size it is half the shorter
            // screen side, for example a 1080 by 2400 display gives 540.
            int w = NimConfig.getOptions().thumbnailSize;
            if (w <= 0) {
                DisplayMetrics metrics = NimConfig.getContext().getApplicationContext().getResources().getDisplayMetrics();
                w = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
            }
            if (thumb && attachment instanceof ImageAttachment) {
                req = HighAvailableManager.getInstance().downloadThumbnail(url, path, w, w, httpCallback);
            } else if (thumb && attachment instanceof VideoAttachment) {
                req = HighAvailableManager.getInstance().downloadVideoCover(url, path, w, w, httpCallback);
            } else {
                req = HighAvailableManager.getInstance().download(url, path, httpCallback);
            }
        } else {
            final DownloadTask request = new DownloadTask(url, path, httpCallback);
            req = request;
            // A token is needed when the serializer says the URL requires one or when the scene
            // key starts with "nim_security".
            if (ExtensionSerializer.needsUrlToken(url) ||
                    (attachment.getNosTokenSceneKey() != null && attachment.getNosTokenSceneKey().startsWith("nim_security"))) {
                // In this branch the download is queued only inside onResponse, so the task
                // returned below has not started yet and its URL is replaced later.
                RequestTask urlTokenRequest = new RequestTask(new UrlTokenRequest(url)) {
                    @Override
                    public void onResponse(Response response) {
                        // On a failed or unexpected response the download never starts; the status
                        // becomes fail and the reply is result code 4.
                        if (!response.isSuccess() || !(response instanceof UrlTokenResponse)) {
                            updateAttachStatus(listener, message, AttachStatusEnum.fail);
                            replyStatus(callback, 4);
                            return;
                        }
                        UrlTokenResponse res = (UrlTokenResponse) response;
                        String urlWithToken = url;
                        String token = res.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            // The token is appended as a query parameter. A URL with no '?' gets
                            // "?token=T" and one that already has "?x=1" gets "&token=T". An empty
                            // token leaves the URL unchanged.
                            if (url.contains("?")) {
                                urlWithToken = url + "&token=" + token;
                            } else {
                                urlWithToken = url + "?token=" + token;
                            }
                        }
                        request.setUrl(urlWithToken);
                        DownloadTaskManager.getInstance().download(request);
                    }
                };
                QChatManager.getInstance().sendPacket(urlTokenRequest.getRequest(), urlTokenRequest);
            } else {
                DownloadTaskManager.getInstance().download(req);
            }
        }
        return req;
    }


    /**
     * Reads the "token" query parameter from the task's final URL and sends it in a TokenRequest.
     * An empty URL, a parse error (printed and swallowed) or a missing token sends nothing.
     */
    private static void applyUrlToken(DownloadTask request) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String token = null;
        try {
            token = uri.getQueryParameter("token");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        QChatManager.getInstance().sendRequest(new TokenRequest(token));
    }

    /**
     * The callback is optional; preloads pass null, and then no result is submitted.
     */
    private static void replyStatus(Transaction callback, int status) {
        if (callback != null) {
            callback.setResultCode(status).submit();
        }
    }

    /**
     * The status is written to the message before the listener runs, so observers see the new
     * value. Transferring adds the uuid to the pending set; every other status removes it.
     */
    private static void updateAttachStatus(AttachmentCallback listener, QChatMessage msg, AttachStatusEnum newStatus) {
        msg.setAttachStatus(newStatus);
        if (newStatus == AttachStatusEnum.transferring) {
            SessionStateCache.getInstance().addPendingId(msg.getUuid());
        } else {
            SessionStateCache.getInstance().removePendingId(msg.getUuid());
        }
        listener.onAttachStatus(msg, newStatus);
    }
}

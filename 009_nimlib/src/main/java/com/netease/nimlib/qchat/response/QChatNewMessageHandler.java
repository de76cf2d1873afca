/*
 * A message another member sent to a channel: AttachmentDownloader fetches its file when the
 * options preload attachments, tells QChatServiceObserver.observeReceiveMessage and keeps it in
 * the caches.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.AttachmentDownloader;
import com.netease.nimlib.qchat.response2.QChatNewMessageNotify;

import java.util.Collections;

public class QChatNewMessageHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            AttachmentDownloader.downloadAttachments(Collections.singletonList(((QChatNewMessageNotify) response).getMessage()), null);
        }
    }
}

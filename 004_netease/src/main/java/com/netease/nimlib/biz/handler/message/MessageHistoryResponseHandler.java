/*
 * Turns one reply to a MessageHistoryRequest into a call of the Callback. A failed reply, or one
 * of another type, gives only its code. Otherwise each message is built as seen from the given
 * account. Those with a local delete tag are split off, and the rest are saved if the request asks
 * and they are not stored yet.
 */
package com.netease.nimlib.biz.handler.message;

import com.netease.nimlib.biz.request.message.MessageHistoryRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.MessageHistoryResponse;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Reads a page of history the server gave for a MessageHistoryRequest: the messages seen from this
 * account, those deleted from the server left out (and told apart), stored when the request asks,
 * the last of the page, and whether the server has no more.
 */
public final class MessageHistoryResponseHandler {

    public interface Callback {
        void onResult(int code, List<IMMessageImpl> messages, IMMessageImpl lastMsg, List<IMMessageImpl> deletedMessages,
                      long recordTime, boolean isRemoteOver, Throwable ex);
    }

    private MessageHistoryResponseHandler() {
    }

    /**
     * On failure the callback gets the reply's code, null lists, record time 0 and isRemoteOver
     * false.
     */
    public static void handle(Response response, MessageHistoryRequest request, Callback callback, String account) {
        if (!response.isSuccess() || !(response instanceof MessageHistoryResponse)) {
            callback.onResult(response.getResCode(), null, null, null, 0, false, null);
            return;
        }
        try {
            List<IMMessageImpl> all = new ArrayList<>();
            List<String> uuids = new ArrayList<>();
            for (SparseValueMap property : ((MessageHistoryResponse) response).getMessages()) {
                IMMessageImpl message = IMMessageImpl.fromProperty(property, account);
                all.add(message);
                uuids.add(message.getUuid());
            }
            // The delete tags are looked up in one batch query over the page's uuids; an empty
            // page skips the query and uses an empty set.
            Set<String> deletedIds = uuids.isEmpty() ? Collections.<String>emptySet() : MsgDBHelper.hasDeleteTagByIds(uuids);
            List<IMMessageImpl> messages = new ArrayList<>();
            List<IMMessageImpl> deleted = new ArrayList<>();
            for (IMMessageImpl message : all) {
                if (deletedIds.contains(message.getUuid())) {
                    deleted.add(message);
                    continue;
                }
                messages.add(message);
                // The uuid check keeps a message already stored from being saved twice; with
                // isPersist false nothing is written.
                if (request.isPersist() && MsgDBHelper.queryMessageByUuid(message.getUuid()) == null) {
                    MsgDBHelper.saveMessage(message);
                }
            }
            // The last message is taken from the whole page, deleted ones included.
            IMMessageImpl last = all.isEmpty() ? null : all.get(all.size() - 1);
            // Fewer messages than the limit means the server has no more: a limit of 100 with 37
            // messages gives true, while exactly 100 gives false. Deleted messages count too.
            callback.onResult(200, messages, last, deleted, System.currentTimeMillis(), all.size() < request.getLimit(), null);
        } catch (RuntimeException e) {
            callback.onResult(response.getResCode(), null, null, null, 0, false, e);
        }
    }
}

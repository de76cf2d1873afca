package com.netease.nimlib.biz.helper;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Asks the server for the text of a voice recording (service 7, command 105, a number of this
 * project's own): 1 its URL, 2 its duration in ms, 3 its sample rate; the answer goes to the
 * transaction.
 */
public final class SessionReadSender {

    private SessionReadSender() {
    }

    public static void requestVoiceToText(String url, long duration, int sampleRate, TransactionImpl transaction, boolean v2) {
        requestVoiceToText(url, duration, String.valueOf(sampleRate), transaction, v2);
    }

    public static void requestVoiceToText(String url, long duration, String sampleRate, TransactionImpl transaction, boolean v2) {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, url);
        property.putLong(2, duration);
        property.putString(3, sampleRate);
        RequestContext request = new RequestContext(7, 105, property);
        request.setV2(v2);
        request.attachTransaction(transaction);
        RequestDispatcher.getInstance().send(request);
    }
}

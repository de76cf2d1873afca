package com.netease.nimlib.biz.request.message;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for messages this device does not hold, by their keys (service 7, command 130,
 * a number of this project's own): 1 their client ids, 2 their server ids, 3 their session types,
 * 4 senders, 5 receivers, 6 times (comma separated, in one order). The messages found locally stay
 * with the request, to be answered with those the server gives.
 */
public class MessageReferRequest extends RequestContext {

    private final List<MessageImpl> cachedMessages;

    public MessageReferRequest(List<MessageImpl> cachedMessages, ArrayList<MessageKey> keys, boolean v2) {
        super(7, 130, new SparseValueMap());
        this.cachedMessages = cachedMessages;
        setV2(v2);
        List<Object> uuids = new ArrayList<>();
        List<Object> serverIds = new ArrayList<>();
        List<Object> types = new ArrayList<>();
        List<Object> senders = new ArrayList<>();
        List<Object> receivers = new ArrayList<>();
        List<Object> times = new ArrayList<>();
        for (MessageKey key : keys) {
            uuids.add(key.getUuid());
            serverIds.add(key.getServerId());
            types.add(key.getSessionType().getValue());
            senders.add(key.getFromAccount());
            receivers.add(key.getToAccount());
            times.add(key.getTime());
        }
        SparseValueMap property = getRequestReader();
        property.putString(1, TextUtils.join(",", uuids));
        property.putString(2, TextUtils.join(",", serverIds));
        property.putString(3, TextUtils.join(",", types));
        property.putString(4, TextUtils.join(",", senders));
        property.putString(5, TextUtils.join(",", receivers));
        property.putString(6, TextUtils.join(",", times));
    }

    public List<MessageImpl> getCachedMessages() {
        return cachedMessages;
    }
}

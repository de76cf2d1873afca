/*
 * Sends document requests to the server. Each method builds the matching request, attaches the
 * transaction of the current service call and passes the request to the shared sender. The
 * document results are produced later by DocumentSyncHandler when the matching response arrives.
 */
package com.netease.nimlib.document.service.impl;

import com.netease.nimlib.biz.RequestSender;
import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.DocumentData;
import com.netease.nimlib.document.protocol.packet.request.impl.DeleteDocRequest;
import com.netease.nimlib.document.protocol.packet.request.impl.QueryDocListRequest;
import com.netease.nimlib.document.protocol.packet.request.impl.QuerySingleDocRequest;
import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.service.ServiceHandler;

import java.util.List;

public class DocumentServiceImpl extends ServiceHandler implements DMService {

    @Override
    public InvocationFuture<DocumentData> querySingleDocData(String docId) {
        QuerySingleDocRequest docRequest = new QuerySingleDocRequest(docId);
        // Set before sending so that the request carries the current call's transaction.
        docRequest.setTransaction(getTransaction());
        RequestSender.getInstance().send(docRequest);
        return null;
    }

    @Override
    public InvocationFuture<List<DocumentData>> queryDocDataList(String sessionId, int msgTimestamp) {
        QueryDocListRequest request = new QueryDocListRequest();
        PropertyMap packet = new PropertyMap();
        // Tag 1 carries the session id and tag 2 the message timestamp, packed into the single map
        // that QueryDocListRequest writes.
        packet.put(1, sessionId);
        packet.put(2, msgTimestamp);
        request.setPacket(packet);
        request.setTransaction(getTransaction());
        RequestSender.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> delete(String docId) {
        DeleteDocRequest deleteDocRequest = new DeleteDocRequest(docId);
        deleteDocRequest.setTransaction(getTransaction());
        RequestSender.getInstance().send(deleteDocRequest);
        return null;
    }
}

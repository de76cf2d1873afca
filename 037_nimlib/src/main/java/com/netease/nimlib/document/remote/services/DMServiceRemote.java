/*
 * Sends document-transfer requests to the server for three operations: fetch one document's data,
 * page through a list of documents, and delete one. Each method builds the matching request and
 * attaches the transaction from the inherited invocation context. It then hands the request to the
 * shared RequestDispatcher and returns null.
 */
package com.netease.nimlib.document.remote.services;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.document.DMDataImpl;
import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransDelRequest;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransGetRequest;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransScanRequest;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public class DMServiceRemote extends InvocationContext implements DMService {

    @Override
    public InvocationFuture<DMDataImpl> querySingleDocData(String docID) {
        DMDocTransGetRequest request = new DMDocTransGetRequest(docID);
        // The request takes the current invocation's transaction before it is sent, because
        // sending happens on the very next line.
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<List<DMDataImpl>> queryDocDataList(String marker, int limit) {
        DMDocTransScanRequest request = new DMDocTransScanRequest();
        // Scan parameters travel as a tagged map, with tag 1 holding the paging marker and tag 2
        // the page size. For example, marker "abc" with limit 20 becomes {1:"abc", 2:20}.
        SparseValueMap item = new SparseValueMap();
        item.put(1, marker);
        item.put(2, limit);
        request.setTransScan(item);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> delete(String docId) {
        DMDocTransDelRequest request = new DMDocTransDelRequest(docId);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }
}

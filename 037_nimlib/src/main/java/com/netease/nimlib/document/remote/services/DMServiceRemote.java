package com.netease.nimlib.document.remote.services;

import com.netease.nimlib.biz.UICore;
import com.netease.nimlib.document.DMDataImpl;
import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransDelRequest;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransGetRequest;
import com.netease.nimlib.document.biz.protocol.request.document.DMDocTransScanRequest;
import com.netease.nimlib.invocation.ServiceRemoteImpl;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * Each call sends a request with the current transaction from transactionCache() attached, and
 * returns null itself.
 */
public class DMServiceRemote extends ServiceRemoteImpl implements DMService {

    @Override
    public InvocationFuture<DMDataImpl> querySingleDocData(String docID) {
        DMDocTransGetRequest request = new DMDocTransGetRequest(docID);
        request.setAttachment(transactionCache());
        UICore.sharedInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<List<DMDataImpl>> queryDocDataList(String marker, int limit) {
        DMDocTransScanRequest request = new DMDocTransScanRequest();
        Property item = new Property();
        // Key 1 carries the paging marker and key 2 the page size.
        item.put(1, marker);
        item.put(2, limit);
        request.setTransScan(item);
        request.setAttachment(transactionCache());
        UICore.sharedInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> delete(String docId) {
        DMDocTransDelRequest request = new DMDocTransDelRequest(docId);
        request.setAttachment(transactionCache());
        UICore.sharedInstance().sendRequest(request);
        return null;
    }
}

/*
 * Implements the document manager calls by asking DMService for each operation and forwarding its
 * results to the caller's callback. Queries that return implementation objects are wrapped so the
 * caller sees DMData types, while delete hands the caller's callback straight through. One shared
 * instance is exposed through a holder class.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.ArrayList;
import java.util.List;

public class DocumentManagerImpl extends DocumentManager {

    /**
     * The nested holder class is initialized on first access, so the instance is created lazily
     * and only once.
     */
    public static DocumentManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void queryDocumentDataList(String marker, int limit, final RequestCallback<List<DMData>> callback) {
        DMService service = NIMClient.getService(DMService.class);
        service.queryDocDataList(marker, limit).setCallback(new RequestCallback<List<DMDataImpl>>() {
            @Override
            public void onSuccess(List<DMDataImpl> param) {
                // A new List<DMData> is filled element by element because a List<DMDataImpl>
                // cannot be passed where a List<DMData> is expected; the order of the service
                // result is kept.
                List<DMData> dmDataList = new ArrayList<>();
                for (DMDataImpl dmData : param) {
                    dmDataList.add(dmData);
                }
                callback.onSuccess(dmDataList);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    @Override
    public void delete(String id, RequestCallback<Void> callback) {
        DMService service = NIMClient.getService(DMService.class);
        // No type conversion is needed here, so the caller's callback is attached directly.
        service.delete(id).setCallback(callback);
    }

    @Override
    public void querySingleDocumentData(String docId, final RequestCallback<DMData> callback) {
        DMService service = NIMClient.getService(DMService.class);
        service.querySingleDocData(docId).setCallback(new RequestCallback<DMDataImpl>() {
            @Override
            public void onSuccess(DMDataImpl param) {
                // DMDataImpl already implements DMData, so the result passes through unchanged,
                // and failures and exceptions are relayed as they arrive.
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static class InstanceHolder {
        public static final DocumentManagerImpl instance = new DocumentManagerImpl();
    }
}

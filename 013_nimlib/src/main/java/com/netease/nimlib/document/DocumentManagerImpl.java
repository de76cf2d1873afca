/*
 * Implements the public document API by looking up DMService on each call and passing the outcome
 * on to the caller's callback. The two query methods wrap the service callback so that
 * DocumentData results reach callers typed as the DMData interface. delete hands the caller's
 * callback to the service unchanged. No state is kept apart from the shared singleton instance.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.ArrayList;
import java.util.List;

public class DocumentManagerImpl extends DocumentManager {

    // Shared instance, created when the holder class is first used.
    public static class SingletonHolder {
        public static final DocumentManagerImpl INSTANCE = new DocumentManagerImpl();
    }

    @Override
    public void queryDocumentDataList(String sessionId, final int msgTimestamp, final RequestCallback<List<DMData>> callback) {
        DMService service = NIMClient.getService(DMService.class);
        service.queryDocDataList(sessionId, msgTimestamp).setCallback(new RequestCallback<List<DocumentData>>() {
            @Override
            public void onSuccess(List<DocumentData> documentDataList) {
                // The copy is made element by element because a List<DocumentData> cannot be
                // passed where a List<DMData> is expected; the order stays the same.
                List<DMData> dmDataList = new ArrayList<>();
                for (DocumentData documentData : documentDataList) {
                    dmDataList.add(documentData);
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
    public void querySingleDocumentData(String docId, final RequestCallback<DMData> callback) {
        DMService service = NIMClient.getService(DMService.class);
        service.querySingleDocData(docId).setCallback(new RequestCallback<DocumentData>() {
            @Override
            public void onSuccess(DocumentData documentData) {
                // DocumentData implements DMData, so the result is handed over without conversion.
                callback.onSuccess(documentData);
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
    public void delete(String docId, RequestCallback<Void> callback) {
        DMService service = NIMClient.getService(DMService.class);
        // The callback is forwarded as it is, so failure codes and exceptions reach the caller
        // directly.
        service.delete(docId).setCallback(callback);
    }
}

package com.netease.nimlib.sdk.document;

import com.netease.nimlib.document.DocumentManagerImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.List;

/**
 * Documents the server transcodes into page images: one, a page of them from a marker, and
 * deleting one.
 */
public abstract class DocumentManager {

    public static DocumentManager getInstance() {
        return DocumentManagerImpl.getInstance();
    }

    public abstract void querySingleDocumentData(String docId, RequestCallback<DMData> callback);

    public abstract void queryDocumentDataList(String marker, int limit, RequestCallback<List<DMData>> callback);

    public abstract void delete(String docId, RequestCallback<Void> callback);
}

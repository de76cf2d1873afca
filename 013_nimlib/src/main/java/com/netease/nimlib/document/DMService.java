/*
 * Service interface whose methods each return an InvocationFuture. It completes with the document
 * data or, for delete, with no value.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * The document requests over the IM link (service 6).
 */
@NIMService("文档服务")
public interface DMService {

    InvocationFuture<DMDataImpl> querySingleDocData(String docId);

    /**
     * Reads a list of documents, starting from marker and bounded by limit.
     */
    InvocationFuture<List<DMDataImpl>> queryDocDataList(String marker, int limit);

    InvocationFuture<Void> delete(String docId);
}

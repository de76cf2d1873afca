package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

/**
 * Full-text search over the local message history. The Block methods wait for the index and are
 * to be called off the main thread; the others answer through their future.
 */
@NIMService("全文检索服务")
public interface LuceneService {

    /**
     * The newest match of each session, at most limit sessions, with each session's match count.
     */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit);

    List<MsgIndexRecord> searchAllSessionBlock(String query, int limit);

    InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId);

    List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType, String sessionId);

    InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String query, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize);

    List<MsgIndexRecord> searchSessionPageBlock(String query, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize);

    InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String query, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord lastRecord, int pageSize);

    List<MsgIndexRecord> searchSessionNextPageBlock(String query, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord lastRecord, int pageSize);

    int searchSessionMatchCount(String query, SessionTypeEnum sessionType, String sessionId);

    int searchSessionPageCount(String query, SessionTypeEnum sessionType, String sessionId, int pageSize);

    /**
     * The size in bytes of the index files.
     */
    long getCacheSize();

    void clearCache();
}

/*
 * Exposes message full-text search as a service. Each blocking method checks LuceneIndex.support
 * and a non-empty query text, calls LuceneIndexMsgManager, and converts NIMIndexRecord results to
 * MsgIndexRecord together with the query text. Each asynchronous variant calls its blocking
 * counterpart on the same thread, reports the result through transactionCache and returns null.
 * Failed checks give null for list methods and 0 for count methods. Cache size measures the index
 * folder on disk, and clearing only queues a delete-all on the manager's writer thread.
 */
package com.netease.nimlib.lucene.services;

import android.text.TextUtils;

import com.netease.nimlib.invocation.ServiceRemoteImpl;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.index.LuceneIndexHelper;
import com.netease.nimlib.lucene.msg.LuceneIndexMsgManager;
import com.netease.nimlib.lucene.msg.LuceneMsgIndexConfig;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.helper.MsgIndexHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.File;
import java.util.List;

public class LuceneServiceRemote extends ServiceRemoteImpl implements LuceneService {

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String text, int limit) {
        List<MsgIndexRecord> result = searchAllSessionBlock(text, limit);
        // The result is reported as success even when the blocking call returned null for
        // unsupported search or empty text.
        transactionCache().setSuccess(result).done();
        // Callers get the value through the transaction completed above, not through this return
        // value.
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String text, int limit) {
        // Checking support first means getInstance is never called, so neither the index nor its
        // writer thread is created where Lucene is unsupported.
        if(!LuceneIndex.support()) {
            return null;
        }

        // 对于异常情况的处理，返回 null
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // The caller's limit becomes maxSize in query.
        List<NIMIndexRecord> allSession = LuceneIndexMsgManager.getInstance().query(text, limit);
        return MsgIndexHelper.toMsgIndexRecord(allSession, text);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String text, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> result = searchSessionBlock(text, sessionType, sessionId);
        transactionCache().setSuccess(result).done();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionBlock(String text, SessionTypeEnum sessionType, String sessionId) {
        if(!LuceneIndex.support()) {
            return null;
        }

        // 对于异常情况的处理，返回 null
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<NIMIndexRecord> session = LuceneIndexMsgManager.getInstance().querySession(text, sessionType, sessionId);
        return MsgIndexHelper.toMsgIndexRecord(session, text);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String text, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize) {
        List<MsgIndexRecord> result = searchSessionPageBlock(text, sessionType, sessionId, pageIndex, pageSize);
        transactionCache().setSuccess(result).done();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionPageBlock(String text, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize) {
        if(!LuceneIndex.support()) {
            return null;
        }

        // 对于异常情况的处理，返回 null
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<NIMIndexRecord> sessionPage = LuceneIndexMsgManager.getInstance().querySessionPage(text, sessionType, sessionId, pageIndex, pageSize);
        return MsgIndexHelper.toMsgIndexRecord(sessionPage, text);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String text, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord prevRecord, int pageSize) {
        List<MsgIndexRecord> result = searchSessionNextPageBlock(text, sessionType, sessionId, prevRecord, pageSize);
        transactionCache().setSuccess(result).done();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionNextPageBlock(String text, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord anchor, int pageSize) {
        if(!LuceneIndex.support()) {
            return null;
        }

        // 对于异常情况的处理，返回 null
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // The public record is unwrapped to its NIMIndexRecord. A null anchor is passed on as
        // null, and querySessionNextPage decides what that means.
        final NIMIndexRecord anchorRecord = anchor == null ? null : anchor.getRecord();
        List<NIMIndexRecord> sessionNextPage = LuceneIndexMsgManager.getInstance().querySessionNextPage(text, sessionType, sessionId, anchorRecord, pageSize);
        return MsgIndexHelper.toMsgIndexRecord(sessionNextPage, text);
    }

    @Override
    public int searchSessionMatchCount(String text, SessionTypeEnum sessionType, String sessionId) {
        if(!LuceneIndex.support()) {
            return 0;
        }

        // 对于异常情况的处理，返回 0
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // Counts matches in one session; querySessionPageCount below uses the same key and adds
        // pageSize.
        return LuceneIndexMsgManager.getInstance().querySessionMatchCount(text, sessionType, sessionId);
    }

    @Override
    public int searchSessionPageCount(String text, SessionTypeEnum sessionType, String sessionId, int pageSize) {
        if(!LuceneIndex.support()) {
            return 0;
        }

        // 对于异常情况的处理，返回 0
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        return LuceneIndexMsgManager.getInstance().querySessionPageCount(text, sessionType, sessionId, pageSize);
    }

    @Override
    public long getCacheSize() {
        if (!LuceneIndex.support()) {
            return 0;
        }

        // Recomputes the path for the current account and measures it directly, without calling
        // getInstance.
        File indexFile = new File(LuceneMsgIndexConfig.getLuceneIndexPath());
        return LuceneIndexHelper.getFolderSize(indexFile);
    }

    @Override
    public void clearCache() {
        if(!LuceneIndex.support()) {
            return;
        }

        // Returns as soon as the task is queued, so getCacheSize called right afterwards can still
        // report the old size.
        LuceneIndexMsgManager.getInstance().addDeleteAllTask();
    }
}

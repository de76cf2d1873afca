/*
 * Implements the public Lucene search service by forwarding to the shared LuceneIndexMsgManager.
 * Each asynchronous method runs its blocking counterpart on the calling thread, submits that list
 * as the transaction's success result, and returns null. The blocking methods return null, or 0
 * for counts, when Lucene is unavailable or the account id is empty. Otherwise they convert the
 * internal records to MsgIndexRecord for that account. Cache size and clearing act on the current
 * account's index directory.
 */
package com.netease.nimlib.lucene.service;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.lucene.index.DirectorySize;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.index2.LuceneIndexMsgManager;
import com.netease.nimlib.lucene.index2.LuceneIndexPath;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.util.SearchKeyUtil;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.File;
import java.util.List;

public class LuceneServiceImpl extends InvocationContext implements LuceneService {

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String accountId, int sessionCount) {
        // The query finishes before submit, so the caller gets the result through the transaction
        // and not through the returned future, which is null.
        getTransaction().setSuccessResult(searchAllSessionBlock(accountId, sessionCount)).submit();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String accountId, int sessionCount) {
        // Availability is checked before getInstance(), so no manager or handler thread is created
        // when Lucene is unavailable.
        if (!LuceneIndex.isAvailable()) {
            return null;
        }
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        // The caller's accountId is passed down to the query and also used to build the returned
        // records.
        List<NIMIndexRecord> records = LuceneIndexMsgManager.getInstance().searchAllSession(accountId, sessionCount);
        return SearchKeyUtil.toMsgIndexRecords(records, accountId);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String accountId, SessionTypeEnum sessionType, String sessionId) {
        getTransaction().setSuccessResult(searchSessionBlock(accountId, sessionType, sessionId)).submit();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionBlock(String accountId, SessionTypeEnum sessionType, String sessionId) {
        if (!LuceneIndex.isAvailable()) {
            return null;
        }
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        List<NIMIndexRecord> records = LuceneIndexMsgManager.getInstance().searchSession(accountId, sessionType, sessionId);
        return SearchKeyUtil.toMsgIndexRecords(records, accountId);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String accountId, SessionTypeEnum sessionType, String sessionId, int pageOffset, int pageSize) {
        getTransaction().setSuccessResult(searchSessionPageBlock(accountId, sessionType, sessionId, pageOffset, pageSize)).submit();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionPageBlock(String accountId, SessionTypeEnum sessionType, String sessionId, int pageOffset, int pageSize) {
        if (!LuceneIndex.isAvailable()) {
            return null;
        }
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        List<NIMIndexRecord> records = LuceneIndexMsgManager.getInstance().searchSessionPage(accountId, sessionType, sessionId, pageOffset, pageSize);
        return SearchKeyUtil.toMsgIndexRecords(records, accountId);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String accountId, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord lastResult, int pageSize) {
        getTransaction().setSuccessResult(searchSessionNextPageBlock(accountId, sessionType, sessionId, lastResult, pageSize)).submit();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionNextPageBlock(String accountId, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord lastResult, int pageSize) {
        if (!LuceneIndex.isAvailable()) {
            return null;
        }
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        // A null lastResult becomes a null cursor for the next-page query.
        NIMIndexRecord lastIndex = lastResult == null ? null : lastResult.getRecord();
        List<NIMIndexRecord> records = LuceneIndexMsgManager.getInstance().searchSessionNextPage(accountId, sessionType, sessionId, lastIndex, pageSize);
        return SearchKeyUtil.toMsgIndexRecords(records, accountId);
    }

    @Override
    public int searchSessionMatchCount(String accountId, SessionTypeEnum sessionType, String sessionId) {
        if (!LuceneIndex.isAvailable()) {
            // An unavailable index or an empty account also gives 0, the same as a session with no
            // matches.
            return 0;
        }
        if (TextUtils.isEmpty(accountId)) {
            return 0;
        }
        return LuceneIndexMsgManager.getInstance().countSessionMatches(accountId, sessionType, sessionId);
    }

    @Override
    public int searchSessionPageCount(String accountId, SessionTypeEnum sessionType, String sessionId, int pageSize) {
        if (!LuceneIndex.isAvailable()) {
            return 0;
        }
        if (TextUtils.isEmpty(accountId)) {
            return 0;
        }
        // The page count is computed by LuceneIndex from the same session key and pageSize.
        return LuceneIndexMsgManager.getInstance().countSessionPage(accountId, sessionType, sessionId, pageSize);
    }

    @Override
    public long getCacheSize() {

        if (!LuceneIndex.isAvailable()) {
            return 0;
        }

        // 需要外界的阻塞线程调用

        String accountId = NimConfig.getAccount();
        // The path is rebuilt with the same builder the manager uses. It points at the index
        // directory as long as the account has not changed since the manager was created.
        File indexDir = new File(LuceneIndexPath.buildIndexPath(accountId));
        return DirectorySize.directorySize(indexDir);
    }

    @Override
    public void clearCache() {

        if (!LuceneIndex.isAvailable()) {
            return;
        }

        // 异步删除数据，相关io在子线程
        LuceneIndexMsgManager.getInstance().deleteAll();

    }
}

/*
 * Builds the per-account folder for the message search index as dataDir/account/lucene/index,
 * logging the path on each call, so two accounts never share one index.
 */
package com.netease.nimlib.lucene.msg;

import com.netease.nimlib.AppDirs;
import com.netease.nimlib.SDKCache;
import com.netease.nimlib.log.NimLog;

/**
 * 消息搜索db缓存管理
 */
public class LuceneMsgIndexConfig {
    private static final String TAG = "LuceneIndex";
    private static final String INDEX_DIR_NAME = "lucene/index";

    /**
     * 获取索引目录location（dataDir/account/lucene/index）
     */
    public static String getLuceneIndexPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppDirs.dataDir);
        sb.append("/").append(SDKCache.getAccount());
        sb.append("/").append(INDEX_DIR_NAME);
        NimLog.i(TAG, "lucene index path=" + sb.toString());
        return sb.toString();
    }
}

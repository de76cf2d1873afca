/*
 * Builds the on-disk index directory for an account: the SDK root directory, then the account id,
 * then lucene/index.
 */
package com.netease.nimlib.lucene.index2;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

/**
 * 索引文件路径
 *
 */
public class LuceneIndexPath {

    /**
     * 创建索引文件路径
     */
    public static String buildIndexPath(String accountId) {
        String rootDir = NimConfig.getRootDir();
        String indexPath = rootDir + "/" + accountId + "/" + "lucene/index";
        NimLog.d("LuceneIndex", "lucene index path=" + indexPath);
        return indexPath;
    }
}

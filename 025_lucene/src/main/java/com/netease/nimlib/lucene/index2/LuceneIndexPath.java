package com.netease.nimlib.lucene.index2;

import com.netease.nimlib.log.NimLogger;

/**
 * 索引文件路径
 *
 */
public class LuceneIndexPath {

    /**
     * 创建索引文件路径
     */
    public static String buildIndexPath(String accountId) {
        // Each account gets its own index directory: rootPath/account/lucene/index.
        String rootDir = com.netease.nimlib.SdkStorage.rootPath;
        String indexPath = rootDir + "/" + accountId + "/" + "lucene/index";
        NimLogger.d("LuceneIndex", "lucene index path=" + indexPath);
        return indexPath;
    }
}

/*
 * Builds the per-account index directory under the storage root, so each logged-in account keeps
 * separate index files.
 */
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.NimStorage;
import com.netease.nimlib.log.NimLogger;

/**
 * 索引文件保存路径
 */
public class LuceneIndexPath {

    public static String getIndexPath() {
        String dir = NimStorage.rootPath + "/" + NimContext.getAccount() + "/" + "lucene/index";
        NimLogger.info("LuceneIndex", "lucene index path=" + dir);
        return dir;
    }
}

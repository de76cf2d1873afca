package com.netease.nimlib.lucene.team;

import com.netease.nimlib.NimCoreConfig;
import com.netease.nimlib.log.NimLogger;

public class LuceneTeamIndexConfig {

    public static String getIndexPath() {
        // Path includes the account, so each account has its own index directory.
        String path = com.netease.nimlib.NimStorage.rootPath + "/" + NimCoreConfig.getAccount() + "/" + "lucene/team";
        NimLogger.d("LuceneTeamIndexConfig", "lucene team index path=" + path);
        return path;
    }

    public static boolean isSearchEnabled() {
        return true;
    }

    public static boolean isPinyinEnabled() {
        return true;
    }
}

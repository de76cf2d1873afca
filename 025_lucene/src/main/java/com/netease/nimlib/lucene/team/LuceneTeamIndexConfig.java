/*
 * Supplies the team index location, one directory per account under the root dir
 * (root/account/lucene/team), and search and pinyin switches that always return true.
 */
package com.netease.nimlib.lucene.team;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

public class LuceneTeamIndexConfig {

    public static String getIndexPath() {
        String path = NimConfig.getRootDir() + "/" + NimConfig.getAccount() + "/" + "lucene/team";
        NimLog.d("LuceneTeamIndexConfig", "lucene team index path=" + path);
        return path;
    }

    public static boolean isSearchEnabled() {
        return true;
    }

    public static boolean isPinyinEnabled() {
        return true;
    }
}

/*
 * Builds the index directory from NimConfig's root directory and the current account, so each
 * account gets its own index, such as root/u1/lucene_team_member.
 */
package com.netease.nimlib.lucene.team2;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

import java.io.File;

/**
 * 群成员索引配置类
 * 管理Lucene索引的存储路径
 */
public class TeamMemberIndexConfig {

    /**
     * 获取Lucene索引存储路径
     * 
     * @return 索引存储路径
     * <p>
     * 路径结构：
     * 基础路径/当前用户账号/lucene_team_member
     * 
     */
    public static String getIndexPath() {
        String appAccount = NimConfig.getAccount();
        // A null account becomes the folder name "null", shared by every such session.
        if (appAccount == null) {
            appAccount = "null";
        }
        String indexPath = NimConfig.getRootDir() + File.separator + appAccount + File.separator + "lucene_team_member";
        NimLog.debug("LuceneTeamMemberIndexConfig", "lucene index path=" + indexPath);
        return indexPath;
    }
}

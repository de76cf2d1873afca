package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;

import java.util.List;

/**
 * 创建群组结果
 * <p>
 * Create team result
 */
public interface V2NIMCreateTeamResult {

    /**
     * 获取创建结果的群组详细信息
     * <p>
     * Team information for creation result
     *
     * @return 群组详细信息<br>Team information
     */
    V2NIMTeam getTeam();

    /**
     * 获取创建过程中失败的账号列表
     * <p>
     * Account list which failed creation
     *
     * @return 失败的账号列表<br>Account list which failed creation
     */
    List<String> getFailedList();
}

package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

/**
 * 群成员列表
 * <p>
 * Team member list
 */
public interface V2NIMTeamMemberListResult {

    /**
     * 成员列表
     * <p>
     * Member list
     *
     * @return 群成员列表<br>Team member information list
     */
    List<V2NIMTeamMember> getMemberList();

    /**
     * 下次查询的 token 标志
     * <p>
     * The nextToken for the next team query
     *
     * @return 下次查询的 token，当值为空时代表服务端数据已分页完毕<br>The nextToken for the next team query，if empty ,means data fetch finished
     */
    String getNextToken();

    /**
     * 是否是最后一页
     * <p>
     * Whether it is the last page
     *
     * @return true: 最后一页<br>true :the last page; false: not
     */
    boolean isFinished();
}

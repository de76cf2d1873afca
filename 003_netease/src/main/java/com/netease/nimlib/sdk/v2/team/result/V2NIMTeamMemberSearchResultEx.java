package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.List;
import java.util.Map;

/**
 * 群成员查询结果（附带当前用户在该群成员的信息）
 * <p>
 * Team members search result
 */
public interface V2NIMTeamMemberSearchResultEx {

    /**
     * 群成员信息列表
     * <p>
     * Team member information
     *
     * @return 群成员信息列表<br>Team member information List
     */
    Map<V2NIMTeamRefer, List<V2NIMTeamMember>> getList();

    /**
     * 总命中数
     * <p>
     * Total hits
     *
     * @return 总命中数<br>Total hits
     */
    int getCount();

    /**
     * 下次查询的 token 标志
     * <p>
     * The nextToken for the next query
     *
     * @return 下次查询的 token，当值为空时代表已分页完毕<br>The nextToken for the next query，null means the end has been reached
     */
    String getNextToken();

    /**
     * 是否查询到最后一条记录
     * <p>
     * Whether it is the last record
     *
     * @return true :最后一条记录；false: 不是 <br>The last record or not
     */
    boolean isFinished();
}

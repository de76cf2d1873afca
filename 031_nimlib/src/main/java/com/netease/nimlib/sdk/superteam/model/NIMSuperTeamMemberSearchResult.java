package com.netease.nimlib.sdk.superteam.model;

import com.netease.nimlib.sdk.superteam.SuperTeamMember;

import java.util.List;

/**
 * 搜索群成员的查询结果
 */

public interface NIMSuperTeamMemberSearchResult {
	/**
	 * 群成员搜索结果是否结束
	 */
	boolean isFinished();

	/**
	 * 查询结果的偏移量
	 */
	long getOffset();

	/**
	 * 群成员
	 */
	List<SuperTeamMember> getTeamMemberList();

}

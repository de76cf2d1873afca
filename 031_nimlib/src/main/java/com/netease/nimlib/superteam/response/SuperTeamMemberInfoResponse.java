/*
 * Binds QueryMemberResponse to command 110 of service ids 21 and 32, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "110")
public class SuperTeamMemberInfoResponse extends com.netease.nimlib.biz.response.team.QueryMemberResponse {

}

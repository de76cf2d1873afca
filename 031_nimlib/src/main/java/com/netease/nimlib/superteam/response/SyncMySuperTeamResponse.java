/*
 * Binds SyncMyTeamMemberResponse to command 111 of service ids 21 and 32; SyncMySuperTeamHandler
 * reads its members and time tag.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "111")
public class SyncMySuperTeamResponse extends com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse {

}

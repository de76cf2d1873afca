/*
 * Binds CreateTeamResponse to command 1 of service ids 21 and 32, unchanged. (A team new to this
 * account, 101, is read by 032's ProtocolRequest101, which has its own handler.)
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(services = {21, 32}, cid = "1")
public class SuperTeamNotifyResponse extends com.netease.nimlib.biz.response.team.CreateTeamResponse {

}

/*
 * Binds TeamNotifyResponse to commands 101 and 1 of service ids 21 and 32, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = {"101", "1"})
public class SuperTeamNotifyResponse extends com.netease.nimlib.biz.response.team.TeamNotifyResponse {

}

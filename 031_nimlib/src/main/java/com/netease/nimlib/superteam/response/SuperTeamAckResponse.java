/*
 * Registers AckResponse for command 2 under service ids 21 and 32, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "2")
public class SuperTeamAckResponse extends com.netease.nimlib.biz.response.message.AckResponse {
}

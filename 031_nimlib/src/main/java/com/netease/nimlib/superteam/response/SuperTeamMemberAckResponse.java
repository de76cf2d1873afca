/*
 * Binds MemberAckResponse to commands 3#1 and 102#1 of service ids 21 and 32 without adding
 * behaviour.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = {"3#1", "102#1"})
public class SuperTeamMemberAckResponse extends com.netease.nimlib.biz.response.team.MemberAckResponse {

}

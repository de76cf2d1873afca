/*
 * Binds MemberInfoChangeResponse to command 30 of service ids 21 and 32, overriding only its
 * reported name.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(services = {21, 32}, cid = "30")
public class UpdateMemberInfoResponse extends com.netease.nimlib.biz.response.team.MemberInfoChangeResponse {

    @Override
    protected String getResponseName() {
        return "UpdateMemberInfoResponse";
    }
}

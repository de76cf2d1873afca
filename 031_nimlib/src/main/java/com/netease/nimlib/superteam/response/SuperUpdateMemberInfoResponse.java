/*
 * Binds MemberInfoUpdateResponse to command 10 of service ids 21 and 32, overriding only the name
 * it reports.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(services = {21, 32}, cid = "10")
public class SuperUpdateMemberInfoResponse extends com.netease.nimlib.biz.response.team.MemberInfoUpdateResponse {

    @Override
    protected String getName() {
        return "SuperUpdateMemberInfoResponse";
    }
}

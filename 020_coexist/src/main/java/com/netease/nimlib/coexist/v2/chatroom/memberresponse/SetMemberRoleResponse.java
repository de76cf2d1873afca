package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

/**
 * Reply to command 38; decoding is inherited from MemberResponse unchanged.
 */
@com.netease.nimlib.coexist.biz.annotation.ResponseCommand(serviceId = 36, commandId = "38")
public class SetMemberRoleResponse extends MemberResponse {
}

package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

/**
 * Reply to command 39; decoding is inherited from MemberResponse unchanged.
 */
@com.netease.nimlib.coexist.biz.annotation.ResponseCommand(serviceId = 36, commandId = "39")
public class SetMemberBlockedResponse extends MemberResponse {
}

package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

/**
 * Reply to command 40; decoding is inherited from MemberResponse unchanged.
 */
@com.netease.nimlib.coexist.biz.annotation.ResponseCommand(serviceId = 36, commandId = "40")
public class SetMemberBannedResponse extends MemberResponse {
}

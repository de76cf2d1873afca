/*
 * Maps command "38" replies onto the parent's single-member decoding.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

import com.netease.nimlib.biz.response.ResponseId;
@ResponseId(serviceId = 36, commandId = "38")
public class SetMemberRoleResponse extends MemberResponse {
}

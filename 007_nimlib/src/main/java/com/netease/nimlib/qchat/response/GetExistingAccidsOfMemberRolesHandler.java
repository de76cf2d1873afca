package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.protocol.response.GetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;

public class GetExistingAccidsOfMemberRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Packet packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetExistingAccidsOfMemberRolesResponse response = (GetExistingAccidsOfMemberRolesResponse) packet;
		notifyResult(packet, new QChatGetExistingAccidsOfMemberRolesResult(response.getMemberRoles()));
	}
}

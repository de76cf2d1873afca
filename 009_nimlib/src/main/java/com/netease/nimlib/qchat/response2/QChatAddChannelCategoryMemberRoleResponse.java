/*
 * Decodes the reply to adding a member role to a channel category. A single Property is popped
 * from the body and logged with the result code. It is then converted into a
 * QChatChannelCategoryMemberRole, which getMemberRole returns.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelCategoryMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

/**
 * 添加分组成员身份组
 */
@ResponseId(serviceId = 24, commandId = "87")
public class QChatAddChannelCategoryMemberRoleResponse extends Response {

	/**
	 * Holds whatever fromProperty built, and stays null until handlePacket has run.
	 */
	private QChatChannelCategoryMemberRole memberRole;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatAddChannelCategoryMemberRoleResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatAddChannelCategoryMemberRoleResponse end ****************");
		}

		// Conversion happens after logging, so the raw property reaches the protocol log even if
		// building the model throws.
		memberRole = QChatChannelCategoryMemberRoleImpl.fromProperty(property);
		return null;
	}

	public QChatChannelCategoryMemberRole getMemberRole() {
		return memberRole;
	}
}

/*
 * Decodes the reply to adding a member role to a channel category. A single Property is popped
 * from the body and logged with the result code. It is then converted into a
 * QChatChannelCategoryMemberRole, which getMemberRole returns.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.MarshalHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

/**
 * 添加分组成员身份组
 */
@ResponseCommand(serviceId = 24, commandId = "87")
public class QChatAddChannelCategoryMemberRoleResponse extends Response {

	/**
	 * Holds whatever fromProperty built, and stays null until handlePacket has run.
	 */
	private QChatChannelCategoryMemberRole memberRole;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		Property property = MarshalHelper.unpackProperty(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatAddChannelCategoryMemberRoleResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			ProtocolLog.logLine("************ QChatAddChannelCategoryMemberRoleResponse end ****************");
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

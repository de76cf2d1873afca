/*
 * Decodes the reply to marking messages read. One Property is unpacked, logged with the result
 * code, and converted by QChatUnreadInfoImpl.fromProperty into the unread info returned by
 * getUnreadInfo. The pushed read notification is decoded the same way.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.MarshalHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * 标记消息已读
 */
@ResponseCommand(serviceId = 24, commandId = "17")
public class QChatMarkMessageReadResponse extends Response {

	/**
	 * Set only inside handlePacket, and stays null until a packet has been handled.
	 */
	private QChatUnreadInfo unreadInfo;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		Property property = MarshalHelper.unpackProperty(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatMarkMessageReadResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			ProtocolLog.logLine("************ QChatMarkMessageReadResponse end ****************");
		}

		// Built after the log block, so a conversion failure still leaves the raw property in the
		// protocol log.
		unreadInfo = QChatUnreadInfoImpl.fromProperty(property);
		return null;
	}

	public QChatUnreadInfo getUnreadInfo() {
		return unreadInfo;
	}
}

/*
 * Decodes the reply to marking messages read. One Property is unpacked, logged with the result
 * code, and converted by QChatUnreadInfoImpl.fromProperty into the unread info returned by
 * getUnreadInfo. The pushed read notification is decoded the same way.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * 标记消息已读
 */
@ResponseId(serviceId = 24, commandId = "17")
public class QChatMarkMessageReadResponse extends Response {

	/**
	 * Set only inside handlePacket, and stays null until a packet has been handled.
	 */
	private QChatUnreadInfo unreadInfo;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatMarkMessageReadResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatMarkMessageReadResponse end ****************");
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

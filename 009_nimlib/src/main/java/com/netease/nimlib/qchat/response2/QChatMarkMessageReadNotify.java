/*
 * Decodes a server notification that messages were marked read. A single Property is taken from
 * the body, logged with the result code, and turned into a QChatUnreadInfo exposed by
 * getUnreadInfo. The body layout and conversion match the mark-read reply.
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
 * 标记消息已读通知
 */
@ResponseCommand(serviceId = 24, commandId = "18")
public class QChatMarkMessageReadNotify extends Response {

	/**
	 * Null until handlePacket runs, then built from the same property that was logged.
	 */
	private QChatUnreadInfo unreadInfo;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		Property property = MarshalHelper.unpackProperty(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatMarkMessageReadNotify begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			ProtocolLog.logLine("************ QChatMarkMessageReadNotify end ****************");
		}

		// Parsing comes after logging, so the raw fields reach the protocol log even if
		// fromProperty throws.
		unreadInfo = QChatUnreadInfoImpl.fromProperty(property);
		return null;
	}

	public QChatUnreadInfo getUnreadInfo() {
		return unreadInfo;
	}
}

/*
 * Decodes a server notification that messages were marked read. A single Property is taken from
 * the body, logged with the result code, and turned into a QChatUnreadInfo exposed by
 * getUnreadInfo. The body layout and conversion match the mark-read reply.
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
 * 标记消息已读通知
 */
@ResponseId(serviceId = 24, commandId = "18")
public class QChatMarkMessageReadNotify extends Response {

	/**
	 * Null until handlePacket runs, then built from the same property that was logged.
	 */
	private QChatUnreadInfo unreadInfo;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatMarkMessageReadNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatMarkMessageReadNotify end ****************");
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
